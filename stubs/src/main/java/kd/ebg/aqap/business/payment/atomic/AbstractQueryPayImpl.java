// Stand-in for the bank-gateway host: payment queries. doBiz starts at page "1" and, when paged, repeats process until the
// last page.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.AbstractBankImpl;

public abstract class AbstractQueryPayImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse> {
    public abstract int getBatchSize();

    public boolean isSupportPage() {
        return false;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        setCurrentPage("1");
        setLastPage(false);
        EBBankPayResponse response = process(request);
        while (isSupportPage() && !isLastPage()) {
            response = process(request);
        }
        return response;
    }
}
