// Stand-in for the bank-gateway host: BalanceReconciliation service.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;

public interface IBalanceReconciliation {
    boolean match(BankBalanceReconciliationRequest request);
}
