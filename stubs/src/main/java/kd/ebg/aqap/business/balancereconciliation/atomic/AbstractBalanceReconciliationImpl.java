// Stand-in for the bank-gateway host: BalanceReconciliation service base.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.egf.common.framework.communication.AbstractBankImpl;

public abstract class AbstractBalanceReconciliationImpl extends AbstractBankImpl<BankBalanceReconciliationRequest, EBBankBalanceReconciliationResponse> {
}
