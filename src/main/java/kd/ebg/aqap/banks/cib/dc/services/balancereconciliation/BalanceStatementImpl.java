/*
 * Fetches one month of the bank's reconciliation statement and turns each returned ITEMS entry
 * into a BalanceReconciliationDetail. pack asks for page 1, of size 100, for the request's start
 * month, account and currency. parse reads the bill number and reconcile date once from RSBODY and
 * copies both onto every detail. It takes balance, account and currency from each item. The
 * statement number set here is the field that BalanceReconciliationImpl.pack sends as BILL_NO.
 */
package kd.ebg.aqap.banks.cib.dc.services.balancereconciliation;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceStatementImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceStatementResponse;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 查询对账单，范围：指定自然月
 */
public class BalanceStatementImpl extends AbstractBalanceStatementImpl implements IBalanceStatement {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceStatementImpl.class);

    /**
     * A span of one month, matching the class comment. pack sends only request.getStartMonth() and
     * never an end month.
     */
    public int getMonthSpan() {
        return 1;
    }

    public String pack(BankBalanceStatementRequest request) {
        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element ct = JDomUtils.addChild(in, "CHECKACCTDETAILQUERYTRNRQ");

        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();

        JDomUtils.addChild( ct, "TRNUID", packageID);
        Element rqbody = JDomUtils.addChild( ct, "RQBODY");
        // Only PAGE 1 of SIZE 100 is requested, and parse makes no follow-up call. The response
        // therefore holds only the items in this single reply.
        rqbody.setAttribute("PAGE", "1");
        rqbody.setAttribute("SIZE", "100");
        // The start month is passed through unchanged as RECONCILE_DATE, so its format is whatever
        // the request supplies.
        JDomUtils.addChild( rqbody,   "RECONCILE_DATE",request.getStartMonth());
        JDomUtils.addChild( rqbody,   "SIGN_ACCOUNT",request.getAccNo());
        JDomUtils.addChild( rqbody,   "CURRENCY",request.getCurrency());

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }

    public EBBankBalanceStatementResponse parse(BankBalanceStatementRequest request, String xml) {
        // The capacity of 1 is only the initial size; the list grows with the number of items.
        List<BalanceReconciliationDetail> detailList = new ArrayList<>(1);
        Element root = CIB_DC_Parser.parseString2Root(xml);
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element trnRs = securitiesMsg.getChild("CHECKACCTDETAILQUERYTRNRS");
        Element rsbody = trnRs.getChild("RSBODY");
        String bill_no = rsbody.getChildText("BILL_NO");    // 对账单号
        String reconcile_date = rsbody.getChildText("RECONCILE_DATE");    // 对账日期
        // JDOM's getChildren returns direct children named ITEMS, and returns an empty list rather
        // than null when there are none.
        List<Element> items = rsbody.getChildren("ITEMS");
        // With no items, the month is logged and an empty detail list is returned instead of an
        // error.
        if (CollectionUtil.isEmpty(items)) {
            logger.info("{}没有记录。", request.getStartMonth());
            return new EBBankBalanceStatementResponse(detailList);
        }
        for (Element item : items) {
            String bank_balance = item.getChildText("BANK_BALANCE");    // 银行余额
            String accNo = item.getChildText("RECONCILE_ACCOUNT");    // 对账账户
            String currency = item.getChildText("RECONCILE_ACCOUNT_CURRENCY");

            BalanceReconciliationDetail detail = new BalanceReconciliationDetail();
            detail.setAccNo(accNo);
            detail.setCurrency(currency);
            // Month and statement number come from RSBODY, not from the item. For example, a reply
            // with two ITEMS yields two details that share the same BILL_NO and RECONCILE_DATE but
            // each have their own balance and account.
            detail.setMonth(reconcile_date);
            detail.setBalance(bank_balance);
            detail.setStatementNo(bill_no);
            detailList.add(detail);
        }
        return new EBBankBalanceStatementResponse(detailList);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        // The biz code is the name of the request element built in pack.
        return "CHECKACCTDETAILQUERYTRNRQ";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankBalanceStatementRequest request) {
        return true;
    }
}
