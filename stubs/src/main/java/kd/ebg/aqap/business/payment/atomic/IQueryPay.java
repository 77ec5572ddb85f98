// Stand-in for the bank-gateway host: payment query service.
package kd.ebg.aqap.business.payment.atomic;

public interface IQueryPay {
}
