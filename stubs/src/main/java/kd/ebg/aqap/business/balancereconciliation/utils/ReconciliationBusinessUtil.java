// Stand-in for the bank-gateway host: reconciliation state helper.
package kd.ebg.aqap.business.balancereconciliation.utils;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class ReconciliationBusinessUtil {
    public static void setBalanceReconciliationState(BalanceReconciliationDetail detail, BalanceReconciliationState state,
                                                     String code, String message) {
        detail.setState(state);
        detail.setResultCode(code);
        detail.setResultMsg(message);
    }
}
