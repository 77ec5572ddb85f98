// Stand-in for the bank-gateway host: the link-pay modes a bank version declares.
package kd.ebg.aqap.common.framework.properties;

public enum LinkPayConfig {
    NATIVE_LINK_PAY, ALLOCATION_AND_PAY
}
