/*
 * Parses the bank's statement response for today's balance into a single BalanceInfo. It checks
 * the optional sign-on status and then the SCUSTSTMTTRNRS status, throwing a service exception
 * unless each code is "0". It then reads the currency, account number, ledger amount and available
 * amount from SCUSTSTMTRS and checks the account against the request.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 *  余额查询实现类parse方法
 */
public class TodayBalanceParser {

    /**
     * BalanceImpl.parse calls this for accounts not typed "fixed". Its errors use localized texts
     * that show the received code next to the expected 0.
     */
    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");
        if (null != SIGNONMSGSRSV1) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");

            if (!"0".equalsIgnoreCase(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录响应状态异常：%1$s（期望值：0），状态信息：%2$s。",
                        "TodayBalanceParser_6", "ebg-aqap-banks-cib-dc", new Object[0]), CODE, MESSAGE));
            }
        }

        Element securitiesMsgRs = root.getChild("SECURITIES_MSGSRSV1");
        Element stmtTrnRs = securitiesMsgRs.getChild("SCUSTSTMTTRNRS");
        Element status = stmtTrnRs.getChild("STATUS");
        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        if (!"0".equalsIgnoreCase(iRetCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s。",
                    "TodayBalanceParser_7", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));
        }

        Element stmtrs = stmtTrnRs.getChild("SCUSTSTMTRS");

        // The currency comes from the response's CURDEF, not from the request.
        String CurrType = stmtrs.getChildText("CURDEF");

        Element acctFrom = stmtrs.getChild("ACCTFROM");
        String AccNo = acctFrom.getChildText("ACCTID");

        Element ledgerBal = stmtrs.getChild("LEDGERBAL");
        Element availbal = stmtrs.getChild("AVAILBAL");

        BalanceInfo balance = new BalanceInfo();

        String currentBalance = ledgerBal.getChildTextTrim("BALAMT");

        //可用余额
        String availBalance = availbal.getChildTextTrim("BALAMT");
        BankAcnt acnt = rqst.getAcnt();
        // If the returned account differs from the requested one, ignoring case, the whole query
        // fails.
        if (!acnt.getAccNo().equalsIgnoreCase(AccNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致。",
                    "TodayBalanceParser_8", "ebg-aqap-banks-cib-dc", new Object[0]), AccNo, acnt.getAccNo()));
        }
        balance.setBankAcnt(acnt);
        // An empty ledger BALAMT does not throw: the entry carries an error message and no current
        // balance is set.
        if (StringUtils.isEmpty(currentBalance)) {
            balance.setError(ResManager.loadKDString("银行返回的当前余额为空。", "TodayBalanceParser_9", "ebg-aqap-banks-cib-dc", new Object[0]));
        } else {
            balance.setCurrentBalance(new BigDecimal(currentBalance));
        }

        // The available balance is set only when AVAILBAL has a non-empty BALAMT.
        if (!StringUtils.isEmpty(availBalance))
            balance.setAvailableBalance(new BigDecimal(availBalance));
        balance.setBankCurrency(CurrType);
        // The balance is stamped with the time of parsing, not a time reported by the bank.
        balance.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }

}
