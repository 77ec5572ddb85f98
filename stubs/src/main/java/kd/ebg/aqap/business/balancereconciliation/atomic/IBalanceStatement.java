// Stand-in for the bank-gateway host: statement service.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;

public interface IBalanceStatement {
    boolean match(BankBalanceStatementRequest request);
}
