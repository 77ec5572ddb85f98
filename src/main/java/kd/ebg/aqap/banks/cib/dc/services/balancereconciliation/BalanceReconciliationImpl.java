/*
 * Submits a balance check for one statement to the bank and records the reply on the request's
 * detail. pack builds a BALANCECHECKTRNRQ message from the detail's statement number and account.
 * It also stores the request sequence on the detail under "ref", which
 * QueryBalanceReconciliationImpl later sends back as CLT_REF_NO. parse reads the reconcile result
 * and message from RSBODY and marks the detail SUBMITED.
 */
package kd.ebg.aqap.banks.cib.dc.services.balancereconciliation;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceReconciliationImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceReconciliationImpl extends AbstractBalanceReconciliationImpl implements IBalanceReconciliation {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceReconciliationImpl.class);

    /**
     * Builds the request on the standard head from CIB_DC_Packer, nesting SECURITIES_MSGSRQV1,
     * then BALANCECHECKTRNRQ, then TRNUID and RQBODY, and returns it as a string in the context
     * charset.
     */
    public String pack(BankBalanceReconciliationRequest request) {
        BalanceReconciliationDetail detail = request.getDetail();

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element ct = JDomUtils.addChild(in, "BALANCECHECKTRNRQ");

        // The current context's bank request sequence is used twice: once as TRNUID and once as
        // the "ref" saved on the detail. So the submission and a later query share one identifier.
        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        JDomUtils.addChild( ct, "TRNUID", packageID);
        Element rqbody = JDomUtils.addChild( ct, "RQBODY");
        // INTFC_TYPE "0" and RECONCILE_STATUS "1" are fixed literals, so pack sends the same
        // values for every detail.
        JDomUtils.addChild( rqbody,  "INTFC_TYPE","0");
        JDomUtils.addChild( rqbody,  "BILL_NO",detail.getStatementNo());
        JDomUtils.addChild( rqbody,  "RECONCILE_ACCOUNT",detail.getAccNo());
        JDomUtils.addChild( rqbody,  "RECONCILE_STATUS","1");

        // This must stay in pack, because QueryBalanceReconciliationImpl.pack reads
        // detail.getSys("ref") for CLT_REF_NO. Without it, the status query carries no reference
        // to this submission.
        detail.setSys("ref",packageID);

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }

    /**
     * Reads only RSBODY of BALANCECHECKTRNRS and never looks at a STATUS block. Whatever
     * RECONCILE_RESULT holds, the detail is set to SUBMITED.
     */
    public EBBankBalanceReconciliationResponse parse(BankBalanceReconciliationRequest bankBalanceReconciliationRequest, String xml) {
        BalanceReconciliationDetail detail = bankBalanceReconciliationRequest.getDetail();

        Element root = CIB_DC_Parser.parseString2Root(xml);
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element trnRs = securitiesMsg.getChild("BALANCECHECKTRNRS");
        Element rsbody = trnRs.getChild("RSBODY");

        String reconcile_result = rsbody.getChildText("RECONCILE_RESULT");
        String reconcile_result_msg = rsbody.getChildText("RECONCILE_RESULT_MSG");


        // The bank's raw result code and message are stored with the SUBMITED state. The outcome
        // states SUCCESS, FAIL and UNKNOWN are set only by the query step.
        ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUBMITED, reconcile_result, reconcile_result_msg);

        return new EBBankBalanceReconciliationResponse(detail);
    }

    public String getDeveloper() {
        return "";
    }

    /**
     * The biz code is the name of the request element built in pack.
     */
    public String getBizCode() {
        return "BALANCECHECKTRNRQ";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankBalanceReconciliationRequest request) {
        return true;
    }
}
