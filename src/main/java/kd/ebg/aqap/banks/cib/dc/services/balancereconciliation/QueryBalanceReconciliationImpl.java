/*
 * Looks up the result of a balance check submitted by BalanceReconciliationImpl and updates the
 * same detail. pack sends the "ref" stored on the detail at submission time as CLT_REF_NO. parse
 * checks STATUS, then compares the returned currency with the detail's currency. It then maps
 * RECONCILE_RESULT to a state: "0" to SUBMITED, "1" to SUCCESS, "2" to FAIL, and anything else to
 * UNKNOWN.
 */
package kd.ebg.aqap.banks.cib.dc.services.balancereconciliation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractQueryBalanceReconciliationImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IQueryBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.bank.BankQueryBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankQueryBalanceReconciliationResponse;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryBalanceReconciliationImpl extends AbstractQueryBalanceReconciliationImpl implements IQueryBalanceReconciliation {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBalanceReconciliationImpl.class);

    /**
     * Uses the same head and nesting as the submission. Here the body holds only the client
     * reference, with no account or statement number.
     */
    public String pack(BankQueryBalanceReconciliationRequest request) {
        BalanceReconciliationDetail detail = request.getDetail();

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element ct = JDomUtils.addChild(in, "BALANCECHECKQUERYTRNRQ");

        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        JDomUtils.addChild( ct, "TRNUID", packageID);
        Element rqbody = JDomUtils.addChild( ct, "RQBODY");
        // The reference is logged before sending, so a query can be traced back to the
        // submission's TRNUID.
        logger.info("CLT_REF_NO -> {}", detail.getSys("ref"));
        JDomUtils.addChild( rqbody,  "CLT_REF_NO",detail.getSys("ref"));

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }

    public EBBankQueryBalanceReconciliationResponse parse(BankQueryBalanceReconciliationRequest request, String xml) {
        BalanceReconciliationDetail detail = request.getDetail();

        Element root = CIB_DC_Parser.parseString2Root(xml);
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element trnRs = securitiesMsg.getChild("BALANCECHECKQUERYTRNRS");
        // STATUS is a sibling of RSBODY under BALANCECHECKQUERYTRNRS, and it carries the bank's
        // processing code and message.
        Element status = trnRs.getChild("STATUS");
        String code = status.getChildText("CODE");
        String message = status.getChildText("MESSAGE");

        // Any CODE other than "0" throws with the bank's code and message, leaving the detail's
        // state unchanged. RSBODY is read only after this.
        if(!"0".equalsIgnoreCase(code)){
            // The localized text takes the bank's code as its first argument and the bank's
            // message as its second.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("处理出现错误，错误代码%1$s,错误信息%2$s。", "QueryBalanceReconciliationImpl_0",
                "ebg-aqap-banks-cib-dc"),code,message));
        }

        Element rsbody = trnRs.getChild("RSBODY");
        String reconcile_result = rsbody.getChildText("RECONCILE_RESULT");
        String reconcile_result_msg = rsbody.getChildText("RECONCILE_RESULT_MSG");
        // The account currency is read from RSBODY and compared against the currency on the
        // request's detail.
        String currency = rsbody.getChildText("RECONCILE_ACCOUNT_CURRENCY");

        // Checked after CODE, so the bank's error comes first; a currency mismatch then fails the
        // query, ignoring case.
        if(!currency.equalsIgnoreCase(detail.getCurrency())){
            // As with the status check, nothing has been written to the detail yet when this
            // throws.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询余额对账指令返回的币种与请求账户不一致。", "QueryBalanceReconciliationImpl_1",
                "ebg-aqap-banks-cib-dc"));
        }

        // equalsIgnoreCase returns false for null, so a missing RECONCILE_RESULT falls through to
        // UNKNOWN. In each branch the raw result and message are stored alongside the chosen
        // state. For example, "1" with message m gives SUCCESS, result "1" and message m.
        if("0".equalsIgnoreCase(reconcile_result)){
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUBMITED, reconcile_result, reconcile_result_msg);
        }else if("1".equalsIgnoreCase(reconcile_result)){
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUCCESS, reconcile_result, reconcile_result_msg);
        }else if("2".equalsIgnoreCase(reconcile_result)){
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.FAIL, reconcile_result, reconcile_result_msg);
        }else{
            // Any value other than "0", "1" or "2" lands here, including an empty string.
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.UNKNOWN, reconcile_result, reconcile_result_msg);
        }

        // The response wraps the request's own detail object, which now holds the new state.
        return new EBBankQueryBalanceReconciliationResponse(detail);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        // The biz code is the name of the request element built in pack.
        return "BALANCECHECKQUERYTRNRQ";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankQueryBalanceReconciliationRequest request) {
        return true;
    }
}
