// Stand-in for the bank-gateway host: one payment, as the host hands it to a pay implementation, with its routing and state.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {
    private String batchSeqId;
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private String subBizType;
    private String useCode = "-1";
    private String useCn;
    private boolean individual;
    private boolean sameBank;
    private String toIndividual;
    private String implClassName;
    private String packageKey;
    private String accNo;
    private String accName;
    private String currency = "CNY";
    private BigDecimal amount;
    private String explanation;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private String incomeSwiftCode;
    private PaymentState state;
    private String stateMsg;
    private String bankRspCode;
    private String bankRspMsg;

    public String getBatchSeqId() { return batchSeqId; }
    public void setBatchSeqId(String batchSeqId) { this.batchSeqId = batchSeqId; }
    public String getBankBatchSeqId() { return bankBatchSeqId; }
    public void setBankBatchSeqId(String bankBatchSeqId) { this.bankBatchSeqId = bankBatchSeqId; }
    public String getBankDetailSeqId() { return bankDetailSeqId; }
    public void setBankDetailSeqId(String bankDetailSeqId) { this.bankDetailSeqId = bankDetailSeqId; }
    public String getSubBizType() { return subBizType; }
    public void setSubBizType(String subBizType) { this.subBizType = subBizType; }
    public String getUseCode() { return useCode; }
    public void setUseCode(String useCode) { this.useCode = useCode; }
    public String getUseCn() { return useCn; }
    public void setUseCn(String useCn) { this.useCn = useCn; }
    public boolean isIndividual() { return individual; }
    public void setIndividual(boolean individual) { this.individual = individual; }
    public boolean isSameBank() { return sameBank; }
    public void setSameBank(boolean sameBank) { this.sameBank = sameBank; }
    public String getToIndividual() { return toIndividual; }
    public void setToIndividual(String toIndividual) { this.toIndividual = toIndividual; }
    public String getImplClassName() { return implClassName; }
    public void setImplClassName(String implClassName) { this.implClassName = implClassName; }
    public String getPackageKey() { return packageKey; }
    public void setPackageKey(String packageKey) { this.packageKey = packageKey; }
    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public String getIncomeAccNo() { return incomeAccNo; }
    public void setIncomeAccNo(String incomeAccNo) { this.incomeAccNo = incomeAccNo; }
    public String getIncomeAccName() { return incomeAccName; }
    public void setIncomeAccName(String incomeAccName) { this.incomeAccName = incomeAccName; }
    public String getIncomeBankName() { return incomeBankName; }
    public void setIncomeBankName(String incomeBankName) { this.incomeBankName = incomeBankName; }
    public String getIncomeCnaps() { return incomeCnaps; }
    public void setIncomeCnaps(String incomeCnaps) { this.incomeCnaps = incomeCnaps; }
    public String getIncomeSwiftCode() { return incomeSwiftCode; }
    public void setIncomeSwiftCode(String incomeSwiftCode) { this.incomeSwiftCode = incomeSwiftCode; }
    public PaymentState getState() { return state; }
    public void setState(PaymentState state) { this.state = state; }
    public void setStateMsg(String stateMsg) { this.stateMsg = stateMsg; }
    public void setBankRspCode(String bankRspCode) { this.bankRspCode = bankRspCode; }
    public String getBankRspMsg() { return bankRspMsg; }
    public void setBankRspMsg(String bankRspMsg) { this.bankRspMsg = bankRspMsg; }
}
