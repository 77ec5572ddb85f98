// Stand-in for the bank-gateway host: pay service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public interface IPay {
    EBBankPayResponse doBiz(BankPayRequest request);
}
