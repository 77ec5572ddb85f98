// Stand-in for the bank-gateway host: QueryBalanceReconciliation service.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankQueryBalanceReconciliationRequest;

public interface IQueryBalanceReconciliation {
    boolean match(BankQueryBalanceReconciliationRequest request);
}
