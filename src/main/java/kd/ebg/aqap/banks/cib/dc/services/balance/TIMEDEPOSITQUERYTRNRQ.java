/*
 * Asks for the fixed deposits of one account and folds the reply into a single balance. The TRNUID
 * is the request sequence from the context. The reply must pass CIB_DC_Parser.parseAccepted before
 * any CONTENT row is read, and each accepted row in the requested currency adds its BALAMT to one
 * total.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** Fixed deposits when CIB_DC_BAL_INTERFACE is tpqt: one page, summed per currency. */
public class TIMEDEPOSITQUERYTRNRQ {

    public static String pack(BankBalanceRequest request) {
        Element rq = CIB_DC_Packer.request("TIMEDEPOSITQUERYTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        JDomUtils.addChild(JDomUtils.addChild(rq, "RQBODY"), "ACCTID", request.getAcnt().getAccNo());
        return CIB_DC_Packer.toXml(rq);
    }

    public static EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        Element trnRs = CIB_DC_Parser.parseAccepted(rspStr, "TIMEDEPOSITQUERYTRNRS");
        String accNo = request.getAcnt().getAccNo(), cur = request.getBankCurrency();
        // Starting at scale 2 keeps two decimals when no row has more: 0.00 + 100.5 + 20 gives
        // 120.50, while an amount such as 1.234 raises the total's scale to three.
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Element content : trnRs.getChild("RSBODY").getChildren("CONTENT")) {
            String acctId = content.getChildTextTrim("ACCTID"), amount = content.getChildTextTrim("BALAMT");
            // The account check runs before the currency check, so one row for another account
            // fails the whole query even if its currency would have been skipped.
            if (!accNo.equalsIgnoreCase(acctId)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致。",
                        "TIMEDEPOSITQUERYTRNRQ_0", "ebg-aqap-banks-cib-dc", new Object[0]), acctId, accNo));
            }
            // Rows with an empty or missing BALAMT, or with a CURRENCY other than the request's,
            // add nothing. If no row qualifies, the result is 0.00.
            if (amount != null && !amount.isEmpty() && cur.equals(content.getChildTextTrim("CURRENCY"))) {
                total = total.add(new BigDecimal(amount));
            }
        }
        BalanceInfo b = new BalanceInfo();
        b.setBankAcnt(request.getAcnt());
        b.setBankCurrency(cur);
        b.setCurrentBalance(total);
        // The balance time is the local clock when the reply is parsed, not a time taken from the
        // bank.
        b.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(b));
    }
}
