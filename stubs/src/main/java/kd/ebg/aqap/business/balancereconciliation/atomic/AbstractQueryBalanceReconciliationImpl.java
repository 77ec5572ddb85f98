// Stand-in for the bank-gateway host: QueryBalanceReconciliation service base.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankQueryBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankQueryBalanceReconciliationResponse;
import kd.ebg.egf.common.framework.communication.AbstractBankImpl;

public abstract class AbstractQueryBalanceReconciliationImpl extends AbstractBankImpl<BankQueryBalanceReconciliationRequest, EBBankQueryBalanceReconciliationResponse> {
}
