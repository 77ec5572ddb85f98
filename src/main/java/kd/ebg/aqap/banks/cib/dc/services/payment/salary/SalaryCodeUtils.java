/*
 * Maps one salary row's status to a payment state and records it through PayParser.setState on a
 * one-element list, with the row status as the code.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.util.List;

import kd.ebg.aqap.banks.cib.dc.services.payment.PayParser;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/** A salary row's STATUS: 0 success, 1 failed, 2 processing, anything else unknown. */
public class SalaryCodeUtils {

    public static void setPaymentInfoStatus(PaymentInfo paymentInfo, String status, String errMsg) {
        // Matching uses exact text, so a padded " 0" or a null status falls through to UNKNOWN.
        PayParser.setState(List.of(paymentInfo), "0".equals(status) ? PaymentState.SUCCESS : "1".equals(status) ? PaymentState.FAIL
                : "2".equals(status) ? PaymentState.SUBMITED : PaymentState.UNKNOWN, status, errMsg);
    }
}
