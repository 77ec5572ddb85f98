// Stand-in for the bank-gateway host: a translatable label; the stand-in keeps its Chinese text.
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    private final String description;

    public MultiLangEnumBridge(String description, String resourceId, String project) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
