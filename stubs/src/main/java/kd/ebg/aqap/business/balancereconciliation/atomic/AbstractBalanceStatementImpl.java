// Stand-in for the bank-gateway host: statement service base.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceStatementResponse;
import kd.ebg.egf.common.framework.communication.AbstractBankImpl;

public abstract class AbstractBalanceStatementImpl extends AbstractBankImpl<BankBalanceStatementRequest, EBBankBalanceStatementResponse> {
}
