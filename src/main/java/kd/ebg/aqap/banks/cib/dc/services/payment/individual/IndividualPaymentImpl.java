/*
 * Pays to individuals with exactly the transfer message and reply handling of CompanyPaymentImpl;
 * only the description differs.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;

public class IndividualPaymentImpl extends CompanyPaymentImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款", "IndividualPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
