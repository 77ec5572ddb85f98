// Stand-in for the bank-gateway host: BalanceReconciliation request for one statement line.
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class BankBalanceReconciliationRequest {
    private final BalanceReconciliationDetail detail;

    public BankBalanceReconciliationRequest(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }

    public BalanceReconciliationDetail getDetail() {
        return detail;
    }
}
