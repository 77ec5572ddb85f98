// Stand-in for the bank-gateway host: per-account business parameters.
package kd.ebg.aqap.common.framework.properties;

public class BankAcntPropertyConfig {
    public static final String ACC_TYPE = "acc_type";

    /** The account type set for the account, "normal" unless set. */
    public static String getAccType(String accNo) {
        PropertyConfigItem item = PropertyConfigItem.get(ACC_TYPE);
        String type = item == null ? null : item.getCurrentValueWithObjectID(accNo);
        return type == null ? "normal" : type;
    }
}
