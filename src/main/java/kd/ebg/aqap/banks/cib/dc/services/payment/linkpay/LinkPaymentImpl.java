/*
 * Linked payment: the company flow, but each payment goes as an XPMTTRNRQ with PMTTYPE PAY instead
 * of a transfer. AllocationPaymentImpl builds on it and changes only the PMTTYPE.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

public class LinkPaymentImpl extends CompanyPaymentImpl {

    @Override
    protected String pack(PaymentInfo paymentInfo) {
        return PayPacker.packXpmt(paymentInfo, "PAY");
    }

    @Override
    public String getBizCode() {
        return "XPMTTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付", "LinkPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
