// Stand-in for the bank-gateway host: user-facing tips.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String message) {
        return code + ":" + message;
    }
}
