/*
 * Queries the daily closing balances of an account that is not fixed over a date range, and turns
 * each returned day into a BalanceInfo. pack builds a HISBALQUERYTRNRQ message carrying the
 * account number and the start and end dates, and refuses accounts typed "fixed". parse checks the
 * sign-on and transaction status codes, then reads one DETAIL element per day under the returned
 * HISBALQUERYINFO.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *  历史余额
 */

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    /**
     * Fixed accounts are rejected with a service exception before any message is built.
     */
    @Override
    public String pack(BankBalanceRequest request) {
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户余额不支持查询历史余额。", "HisBalanceImpl_0",
                    "ebg-aqap-banks-cib-dc", new Object[0]));
        }
        Element msgRoot = CIB_DC_Packer.buildHeadMessage();
        Element securitiesMsg = JDomUtils.addChild(msgRoot, "SECURITIES_MSGSRQV1");
        Element hisBalQueryTrnRq = JDomUtils.addChild(securitiesMsg, "HISBALQUERYTRNRQ");

        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        // The context's bank request sequence becomes the transaction id TRNUID.
        JDomUtils.addChild(hisBalQueryTrnRq, "TRNUID", packageID);

        Element hisBalQueryRq = JDomUtils.addChild(hisBalQueryTrnRq, "HISBALQUERYRQ");
        Element hisBalQueryInfo = JDomUtils.addChild(hisBalQueryRq, "HISBALQUERYINFO");
        JDomUtils.addChild(hisBalQueryInfo, "ACCTID", request.getAcnt().getAccNo());
        // Both ends of the requested range are sent as yyyy-MM-dd text.
        JDomUtils.addChild(hisBalQueryInfo, "DTSTART", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(hisBalQueryInfo, "DTEND", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(msgRoot, encoding);
    }

    /**
     * Any status CODE other than exactly "0" throws a service exception carrying the bank's code
     * and message. This holds for both the optional sign-on block and the transaction block.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {

        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");
        if (SIGNONMSGSRSV1 != null) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");
            if (!"0".equals(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(CODE, MESSAGE));
            }
        }
        Element securitiesMsgRs = root.getChild("SECURITIES_MSGSRSV1");
        Element hisBalQueryTrnRs = securitiesMsgRs.getChild("HISBALQUERYTRNRS");
        Element status = hisBalQueryTrnRs.getChild("STATUS");

        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        List<BalanceInfo> result = new ArrayList<>(16);
        if (!"0".equals(iRetCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(iRetCode, msg));
        }

        Element hisBalQueryRs = hisBalQueryTrnRs.getChild("HISBALQUERYRS");
        Element info = JDomUtils.getChildElement(hisBalQueryRs, "HISBALQUERYINFO");
        // The account number is read once from the response and used for every detail row.
        String accNo = JDomUtils.getChildText(info, "ACCTID");
        Element details = JDomUtils.getChildElement(info, "DETAILS");
        List<Element> detailList = details.getChildren("DETAIL");
        for (Element detail : detailList) {
            String hisBalanceStr = JDomUtils.getChildText(detail, "HISBALANCE");
            String dateStr = JDomUtils.getChildText(detail, "DTFLOW");

            BalanceInfo balance = new BalanceInfo();
            // The inherited setBankAcnt receives the request's account list and the returned
            // ACCTID to fill the entry's account.
            setBankAcnt(balance, request.getBankAcntList(), accNo);
            balance.setBankCurrency(request.getBankCurrency());
            // Appending 235959 to the yyyy-MM-dd DTFLOW text and parsing it with yyyy-MM-ddHHmmss
            // stamps each balance at 23:59:59 of its day. A DTFLOW in any other form fails to
            // parse.
            balance.setBalanceDateTime(LocalDateTime.parse(dateStr + "235959", DateTimeFormatter.ofPattern("yyyy-MM-ddHHmmss"))); // 默认设置日期终了
            // The raw HISBALANCE text is handed to the inherited setCurrentBalance.
            setCurrentBalance(balance, hisBalanceStr);
            result.add(balance);
        }
        return new EBBankBalanceResponse(result);
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "vendor-team";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_7", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

}
