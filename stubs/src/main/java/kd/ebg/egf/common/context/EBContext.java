// Stand-in for the bank-gateway host: the customer's context, with the bank connection parameters and the business settings
// that the host keeps for this bank version.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.core.utils.Sequence;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private final Map<String, String> bankParameters = new HashMap<>();
    private final Map<String, String> businessSettings = new HashMap<>();
    private String customID;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }

    /** Bank connection parameters: ip, port, fileport, contractPath, charset, cid, userid, userpass. */
    public Map<String, String> getBankParameters() { return bankParameters; }

    /** Business settings by item key, or by key + "." + account number for per-account items. */
    public Map<String, String> getBusinessSettings() { return businessSettings; }

    /** A fresh 18-digit sequence for each request. */
    public String getBankRequestSeq() {
        return Sequence.gen18Sequence();
    }
}
