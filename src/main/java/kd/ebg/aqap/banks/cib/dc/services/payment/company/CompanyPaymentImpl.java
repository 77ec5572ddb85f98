/*
 * Pays one transfer per request. doBiz splits the batch and hands each payment to the inherited
 * process in a one-element request, and the pack and parse below serve that request. Subclasses
 * change the message only through the protected per-payment pack hook; they all keep this parse.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/** Transfer (XFERTRNRQ), a request per payment; the other one-payment pays extend it. */
public class CompanyPaymentImpl extends AbstractPayImpl implements IPay {

    protected String pack(PaymentInfo paymentInfo) {
        return PayPacker.packXfer(paymentInfo, false);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Each one-element list holds the same PaymentInfo object, so the state that parse sets on
        // it shows in the list returned below.
        request.getPaymentInfos().forEach(p -> process(new BankPayRequest(List.of(p))));
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first payment is packed, which is enough because doBiz sends one per request.
        return pack(request.getPaymentInfos().get(0));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Here a refused reply marks the payment FAIL, whereas the inquiry path uses UNKNOWN.
        PayParser.parsePay(request.getPaymentInfos(), responseStr, PaymentState.FAIL);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "XFERTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公付款", "CompanyPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
