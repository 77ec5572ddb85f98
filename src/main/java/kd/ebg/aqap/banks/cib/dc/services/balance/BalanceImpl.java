/*
 * Queries an account's balance from the bank over XML, choosing the request and the parser by the
 * account's configured type. Accounts typed "fixed" are paged: doBizWithPage calls process once
 * per page, and mergeBalance folds each parsed page into one running BalanceInfo until isLastPage
 * reports the end. pack and parse share the inherited current-page and last-page state.
 * packFixedBalance asks for the page after the current one, and parseFixedBalance advances the
 * current page and clears the last-page flag when the bank marks more data. Other accounts set the
 * last-page flag while packing, so the loop runs once and today's balance is returned.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  余额查询：定期户分页汇总余额，其他账户查询当日余额
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final Logger logger = LoggerFactory.getLogger(BalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request of this service is sent to this URI path on the connection the factory
        // builds.
        factory.setUri("/online/FOX4Securities");
    }

    /**
     * Each pass of the loop runs one page through process and folds its balances into balanceInfo.
     * The list is rebuilt on each pass and holds only that one accumulated entry, so the response
     * carries a single summed balance. Any exception, including those thrown by the parsers, is
     * rethrown through EBExceiptionUtil.serviceException.
     */
    @Override
    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {

        BalanceInfo balanceInfo = null;
        List<BalanceInfo> balances;
        try {
            do {
                EBBankBalanceResponse response = process(request);
                List<BalanceInfo> balanceInfos = response.getBalances();
                balanceInfo = mergeBalance(balanceInfo, balanceInfos, request); // 合并余额
                balances = new ArrayList<>(1);
                balances.add(balanceInfo);
            } while (!isLastPage());
            return new EBBankBalanceResponse(balances);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * On the first page balanceInfo is null, so the first returned entry becomes the accumulator
     * and nothing is summed, leaving both totals at zero. On later pages every entry's current and
     * available amounts are summed and added to the accumulator. Example: page one yields 100.00
     * and page two yields 50.00, so the result is 150.00. Available amounts are added only when
     * the accumulator already has one. An empty list returns balanceInfo unchanged, which is null
     * if no page has contributed yet.
     */
    public BalanceInfo mergeBalance(BalanceInfo balanceInfo, List<BalanceInfo> balanceInfos, BankBalanceRequest request) {
        if (balanceInfos.size() > 0) {
            BigDecimal totalBigDecimal = new BigDecimal("0.00");
            BigDecimal totalAvailableBalance = new BigDecimal("0.00");
            boolean isFirstRecord = false;
            if (balanceInfo == null) {
                isFirstRecord = true;
                balanceInfo = balanceInfos.get(0);
            }
            for (int i = 0; i < balanceInfos.size(); i++) {
                if (!isFirstRecord) { // 重复累计
                    BalanceInfo balanceInfoEntry = balanceInfos.get(i);
                    BigDecimal balance = balanceInfoEntry.getCurrentBalance();
                    if (balance != null) {
                        totalBigDecimal = totalBigDecimal.add(balance);
                    }
                    if (balanceInfoEntry.getAvailableBalance() != null) {
                        totalAvailableBalance = totalAvailableBalance.add(balanceInfoEntry.getAvailableBalance());
                    }
                }
            }
            // When isFirstRecord is set, totalBigDecimal is still zero here, so the first entry's
            // balance is kept as it is.
            balanceInfo.setCurrentBalance(balanceInfo.getCurrentBalance().add(totalBigDecimal));
            if (balanceInfo.getAvailableBalance() != null) {
                balanceInfo.setAvailableBalance(balanceInfo.getAvailableBalance().add(totalAvailableBalance));
            }
        }
        return balanceInfo;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Fixed accounts use packFixedBalance when the default balance interface is configured,
        // and the TIMEDEPOSITQUERYTRNRQ packer otherwise. The last-page flag is left for the
        // parser to set.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) { // 定期户
            return BankBusinessConfig.isDefaultBalInterface() ? packFixedBalance(request) : TIMEDEPOSITQUERYTRNRQ.pack(request);
        }
        // Marking the last page before sending makes doBizWithPage stop after this one request for
        // accounts that are not fixed.
        setLastPage(true);
        return new TodayBalancePacker().packTodayBalance(request);
    }

    /**
     * The page number sent is the stored current page plus one. For example, current page "0"
     * sends PAGE="1"; after parseFixedBalance sees MORE=Y and stores "1", the next call sends
     * PAGE="2". The current page must hold a decimal integer string, or parseInt throws.
     */
    public String packFixedBalance(BankBalanceRequest request) {
        int beginNumber = Integer.parseInt(getCurrentPage()) + 1;
        String pageNo = String.valueOf(beginNumber);

        Element msgRoot = CIB_DC_Packer.buildHeadMessage();
        Element securitiesMsg = JDomUtils.addChild(msgRoot, "SECURITIES_MSGSRQV1");

        Element timeQueryTrqElement = JDomUtils.addChild(securitiesMsg, "TIMEQUERYTRNRQ");

        // The bank request sequence of the current request context becomes the transaction id
        // TRNUID.
        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        JDomUtils.addChild(timeQueryTrqElement, "TRNUID", packageID);

        Element rqbodyElement = JDomUtils.addChild(timeQueryTrqElement, "RQBODY");//请求体
        rqbodyElement.setAttribute("PAGE", pageNo);//页号
        JDomUtils.addChild(rqbodyElement, "ACCTID", request.getAcnt().getAccNo());

        // The message is serialized in the request context's charset and logged before it is
        // returned.
        String encoding = RequestContextUtils.getCharset();
        String reqMsg = JDomUtils.root2String(msgRoot, encoding);
        logger.info("兴业银行-查询定期户余额-接口-请求参数：{}", reqMsg);
        return reqMsg;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // For fixed accounts the last-page flag is set to true first, so paging ends unless
        // parseFixedBalance finds MORE=Y and clears it. The same default-interface switch as in
        // pack picks the parser, and other accounts go to TodayBalanceParser.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            setLastPage(true);
            return BankBusinessConfig.isDefaultBalInterface() ?  parseFixedBalance(request, responseStr) : TIMEDEPOSITQUERYTRNRQ.parse(request, responseStr);
        }
        return new TodayBalanceParser().parseTodayBalance(request, responseStr);
    }

    /**
     * Checks the optional sign-on status and then the transaction status, throwing a service
     * exception for any code other than "0". It then updates the paging state from the MORE
     * attribute before it reads the balances.
     */
    public EBBankBalanceResponse parseFixedBalance(BankBalanceRequest request, String responseStr) {
        //根据返回码判断是否查询成功
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");
        if (null != SIGNONMSGSRSV1) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");
            if (!"0".equalsIgnoreCase(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(CODE, MESSAGE));
            }
        }

        Element securitiesMsgRs = root.getChild("SECURITIES_MSGSRSV1");
        Element timeQueryTrnElement = securitiesMsgRs.getChild("TIMEQUERYTRNRS");
        Element status = timeQueryTrnElement.getChild("STATUS");

        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        if (!"0".equalsIgnoreCase(iRetCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(iRetCode, msg));
        }
        Element rsBodyElement = timeQueryTrnElement.getChild("RSBODY");
        String more = rsBodyElement.getAttributeValue("MORE");
        // MORE=Y keeps the loop in doBizWithPage going and advances the stored current page, which
        // packFixedBalance raises by one again for the next request.
        if ("Y".equalsIgnoreCase(more)) {//还有更多标识符
            setLastPage(false);
            int beginNumber = Integer.parseInt(getCurrentPage()) + 1;
            String pageNo = String.valueOf(beginNumber);
            setCurrentPage(pageNo);
        } else {
            setLastPage(true);
        }

        List<Element> contentElementList = rsBodyElement.getChildren("CONTENT");
        BankAcnt acnt = request.getAcnt();
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(acnt);

        // 获取余额
        BigDecimal totalBalance = new BigDecimal("0.00"); // 汇总余额
        // Every CONTENT row must belong to the requested account, compared ignoring case, or the
        // whole page fails. Only rows whose CURRENCY equals the request's currency and whose
        // BALAMT is non-empty are summed. Example: rows CNY 100.00, USD 20.00 and CNY 30.00 with a
        // CNY request give 130.00.
        for (int i = 0; i < contentElementList.size(); i++) {
            Element contentElement = contentElementList.get(i);
            String timeAcctId = contentElement.getChildTextTrim("TIMEACCTID");
            if (!acnt.getAccNo().equalsIgnoreCase(timeAcctId)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致。",
                        "BalanceImpl_9", "ebg-aqap-banks-cib-dc", new Object[0]), timeAcctId, acnt.getAccNo()));
            }
            String bankCurrency = contentElement.getChildTextTrim("CURRENCY");
            String balanceStr = contentElement.getChildTextTrim("BALAMT");
            if (StringUtils.isNotEmpty(balanceStr)&& request.getBankCurrency().equals(bankCurrency)) {
                BigDecimal balance = new BigDecimal(balanceStr);
                totalBalance = totalBalance.add(balance);
            }
        }
        // Only the current balance is set here, with no available balance. The timestamp is the
        // moment of parsing, not a time from the bank.
        balanceInfo.setBankCurrency(request.getBankCurrency());
        balanceInfo.setCurrentBalance(totalBalance);
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return "dev01";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行-余额查询", "BalanceImpl_6", "ebg-aqap-banks-cib-dc", new Object[0]);
    }


    /**
     * Paging is reported only for accounts whose configured type is "fixed", ignoring case.
     */
    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return true;
        }
        return false;
    }

}
