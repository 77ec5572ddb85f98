// Stand-in for the bank-gateway host: balance queries. doBiz resets the paging state (page "0") and runs doBizWithPage when
// the request is paged, else one process.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.AbstractBankImpl;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * doBiz resets the page state to "0" and not-last before each call; isSupportPage always returns
 * false here, so process runs once.
 */
public abstract class AbstractBalanceImpl extends AbstractBankImpl<BankBalanceRequest, EBBankBalanceResponse> {
    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        setCurrentPage("0");
        setLastPage(false);
        return isSupportPage(request) ? doBizWithPage(request) : process(request);
    }

    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {
        return process(request);
    }

    public boolean isSupportPage(BankBalanceRequest request) {
        return false;
    }

    protected void setBankAcnt(BalanceInfo balance, List<BankAcnt> acnts, String accNo) {
        acnts.stream().filter(a -> a.getAccNo().equalsIgnoreCase(accNo)).findFirst().ifPresent(balance::setBankAcnt);
    }

    protected void setCurrentBalance(BalanceInfo balance, String amount) {
        balance.setCurrentBalance(new BigDecimal(amount.trim()));
    }
}
