/*
 * Reuses PayParser.parsePay, so processing codes map to states exactly as for the pay reply; only
 * the refused case differs.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import java.util.Arrays;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/** A refused query leaves the result unknown. */
public class QueryPayParser {

    public void parseQueryPay(PaymentInfo[] paymentInfos, String responseStr) {
        PayParser.parsePay(Arrays.asList(paymentInfos), responseStr, PaymentState.UNKNOWN);
    }
}
