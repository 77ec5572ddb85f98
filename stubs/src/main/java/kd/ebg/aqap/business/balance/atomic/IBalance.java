// Stand-in for the bank-gateway host: today's balance service.
package kd.ebg.aqap.business.balance.atomic;

public interface IBalance {
}
