// Stand-in for the bank-gateway host: a translatable label.
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    public MultiLangEnumBridge(String description, String resourceId, String project) {
    }
}
