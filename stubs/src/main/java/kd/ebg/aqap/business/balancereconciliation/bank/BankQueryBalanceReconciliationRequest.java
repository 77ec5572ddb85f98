// Stand-in for the bank-gateway host: QueryBalanceReconciliation request for one statement line.
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class BankQueryBalanceReconciliationRequest {
    private final BalanceReconciliationDetail detail;

    public BankQueryBalanceReconciliationRequest(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }

    public BalanceReconciliationDetail getDetail() {
        return detail;
    }
}
