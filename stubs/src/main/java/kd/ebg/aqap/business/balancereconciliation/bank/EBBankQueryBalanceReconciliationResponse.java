// Stand-in for the bank-gateway host: QueryBalanceReconciliation result.
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class EBBankQueryBalanceReconciliationResponse {
    private final BalanceReconciliationDetail detail;

    public EBBankQueryBalanceReconciliationResponse(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }

    public BalanceReconciliationDetail getDetail() {
        return detail;
    }
}
