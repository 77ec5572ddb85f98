/*
 * Sends fund allocation as an XPMT request. Otherwise it inherits the linked-payment flow: one
 * request per payment, parsed as a pay reply.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.UseConvertor;
import kd.ebg.aqap.banks.cib.dc.services.payment.linkpay.LinkPaymentImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

public class AllocationPaymentImpl extends LinkPaymentImpl {

    @Override
    protected String pack(PaymentInfo paymentInfo) {
        // The direction sent in PMTTYPE is decided per payment by UseConvertor.isTransUp. The
        // payer, payee and amount fields are the same as for a linked payment.
        return PayPacker.packXpmt(paymentInfo, UseConvertor.isTransUp(paymentInfo) ? "UP" : "DOWN");
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金划拨", "AllocationPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
