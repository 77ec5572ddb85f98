/*
 * Queries the bank, one page at a time, for the results of a batch salary payout. pack writes an
 * XML request that names the batch by the first payment's bank batch sequence id and carries the
 * current page number. parse reads the reply, moves the page counter forward and clears the
 * last-page flag when the bank reports more rows. Both methods share the page state inherited from
 * AbstractQueryPayImpl, so the page that parse moves forward is the one the next pack sends. Each
 * returned CONTENT row is matched to a payment by its INDX, and the row's status is applied
 * through SalaryCodeUtils.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salarynew;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryCodeUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SalaryQueryPayOffImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayOffImpl.class);

    /**
     * Marks the query as paged; parse drives the page counter and the last-page flag that this
     * relies on.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        //查询批量代发放结果报文
        Element rpayoffQtr = JDomUtils.addChild(msgsv, "QUERYASYNPAYOFFTRANTRNRQ");
        // A new sequence value is generated for every request, including each page of the same
        // batch.
        JDomUtils.addChild(rpayoffQtr, "TRNUID", Sequence.gen18Sequence());

        // The PAGE attribute takes the current page held by the superclass, which parse moves
        // forward after a reply with MORE="Y".
        Element rqbody = JDomUtils.addChildAttribute(rpayoffQtr, "RQBODY", "PAGE", getCurrentPage());
        // Only the first payment's bank batch sequence id is sent, so every payment in the request
        // is looked up under that one batch; an empty payment list makes get(0) throw.
        JDomUtils.addChild(rqbody, "CLIENTREF", paymentInfos.get(0).getBankBatchSeqId());

        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // Set to last page first, so an error reply, or a body without MORE="Y", ends paging.
        setLastPage(true);
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");
        Element rpayoffInQ = JDomUtils.getChildElement(secmsg, "QUERYASYNPAYOFFTRANTRNRS");
        BankResponse bankResponse = new BankResponse();
        Element status = JDomUtils.getChildElement(rpayoffInQ, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);
        // Any status code other than "0" marks every payment UNKNOWN rather than failed, and RSBODY
        // is not read.
        if (!"0".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(
                    paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "SalaryQueryPayOffImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element rsbody = JDomUtils.getChildElement(rpayoffInQ, "RSBODY");
        String more = rsbody.getAttributeValue("MORE");
        // MORE="Y" means rows remain, so page "1" becomes "2" and lastPage becomes false, and the
        // next pack asks for page 2. The current page must hold a decimal integer or parseInt
        // throws.
        if ("Y".equals(more)) {
            setLastPage(false);
            int currentPage = Integer.parseInt(getCurrentPage());
            setCurrentPage(String.valueOf(currentPage + 1));
        }
        String resultcode = JDomUtils.getChildText(rsbody, "RESULTCODE");
        String errmessage = JDomUtils.getChildText(rsbody, "ERRMESSAGE");

        List<Element> content = rsbody.getChildren("CONTENT");
        for (Element element : content) {
            String indx = JDomUtils.getChildText(element, "INDX");
            String statusPay = JDomUtils.getChildText(element, "STATUS");
            String errmsg = JDomUtils.getChildText(element, "ERRMSG");
            // A row whose INDX matches no payment in the request is skipped, and that payment
            // keeps whatever state it already had.
            PaymentInfo payInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, indx);
            if (payInfo != null) SalaryCodeUtils.setPaymentInfoStatus(payInfo, statusPay, errmsg);
        }

        // Returns the request's own payment list, carrying the states set by the loop above.
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * The developer, business code and business description hooks all return null here.
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
