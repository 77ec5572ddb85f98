// Stand-in for the bank-gateway host: payment state helpers.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String stateMsg, String bankCode, String bankMsg) {
        paymentInfo.setState(state);
        paymentInfo.setStateMsg(stateMsg);
        paymentInfo.setBankRspCode(bankCode);
        paymentInfo.setBankRspMsg(bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String stateMsg, String bankCode, String bankMsg) {
        paymentInfos.forEach(p -> setPaymentState(p, state, stateMsg, bankCode, bankMsg));
    }

    /** The payment whose bank detail sequence id is the given one, or null. */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankDetailSeqId) {
        return paymentInfos.stream().filter(p -> bankDetailSeqId != null && bankDetailSeqId.equals(p.getBankDetailSeqId()))
                .findFirst().orElse(null);
    }
}
