/*
 * Oversea payment: the company transfer with the oversea flag on, so PayPacker adds the payee
 * SWIFT code and the payment currency. Reply handling is unchanged.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.oversea;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

public class OverseaPayImpl extends CompanyPaymentImpl {

    @Override
    protected String pack(PaymentInfo paymentInfo) {
        return PayPacker.packXfer(paymentInfo, true);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境外付款", "OverseaPayImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
