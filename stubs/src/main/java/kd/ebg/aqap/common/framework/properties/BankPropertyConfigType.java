// Stand-in for the bank-gateway host: the groups business parameters are shown in.
package kd.ebg.aqap.common.framework.properties;

public enum BankPropertyConfigType {
    RECEIPT_PARAM, PAY_BIZ_PARAM, PAY_FOR_SALARY_PARAM, BAL_DETAIL_PARAM, NOTE_PARAM;

    public String getName() {
        return name();
    }
}
