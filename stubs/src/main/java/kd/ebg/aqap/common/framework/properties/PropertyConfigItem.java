// Stand-in for the bank-gateway host: a business parameter. Its value is the one set for its key in the host's business
// settings (EBContext), else its first default. Built items are registered by key.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {
    private static final Map<String, PropertyConfigItem> ITEMS = new ConcurrentHashMap<>();
    private String key;
    private List<String> defaultValues = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static PropertyConfigItem get(String key) {
        return ITEMS.get(key);
    }

    public String getKey() { return key; }

    public String getCurrentValue() {
        return valueOf(key);
    }

    public String getCurrentValueWithObjectID(String objectID) {
        return valueOf(key + "." + objectID);
    }

    public boolean getCurrentValueAsBoolean() {
        return Boolean.parseBoolean(getCurrentValue());
    }

    private String valueOf(String settingKey) {
        String value = EBContext.getContext().getBusinessSettings().get(settingKey);
        return value != null ? value : defaultValues.isEmpty() ? null : defaultValues.get(0);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) { item.key = key; return this; }
        public Builder mlName(MultiLangEnumBridge mlName) { return this; }
        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) { return this; }
        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) { return this; }
        public Builder sourceNames(List<String> sourceNames) { return this; }
        public Builder sourceValues(List<String> sourceValues) { return this; }
        public Builder defaultValues(List<String> defaultValues) { item.defaultValues = defaultValues; return this; }
        public Builder mustInput(Boolean mustInput) { return this; }
        public Builder isAccNo(boolean accNo) { return this; }
        public Builder isHide(boolean hide) { return this; }
        public Builder readonly(boolean readonly) { return this; }
        public Builder type(String type) { return this; }

        public PropertyConfigItem build() {
            ITEMS.put(item.key, item);
            return item;
        }
    }
}
