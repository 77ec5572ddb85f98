// Stand-in for the bank-gateway host: a reconciliation's state.
package kd.ebg.aqap.business.balancereconciliation.utils;

public enum BalanceReconciliationState {
    SUBMITED, SUCCESS, FAIL, UNKNOWN
}
