// Stand-in for the bank-gateway host: the bank connection parameters.
package kd.ebg.egf.common.framework.conf;

public interface IParameter {
    String getBankParameter(String name);
}
