// Stand-in for the bank-gateway host: one account's statement line and its reconciliation state.
package kd.ebg.aqap.common.model;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;

public class BalanceReconciliationDetail {
    private final Map<String, String> sys = new HashMap<>();
    private String accNo;
    private String currency;
    private String month;
    private String balance;
    private String statementNo;
    private BalanceReconciliationState state;
    private String resultCode;
    private String resultMsg;

    public String getSys(String key) { return sys.get(key); }
    public void setSys(String key, String value) { sys.put(key, value); }
    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getStatementNo() { return statementNo; }
    public void setStatementNo(String statementNo) { this.statementNo = statementNo; }
    public BalanceReconciliationState getState() { return state; }
    public void setState(BalanceReconciliationState state) { this.state = state; }
    public String getResultCode() { return resultCode; }
    public void setResultCode(String resultCode) { this.resultCode = resultCode; }
    public String getResultMsg() { return resultMsg; }
    public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
}
