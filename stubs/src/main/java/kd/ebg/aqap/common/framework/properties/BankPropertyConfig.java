// Stand-in for the bank-gateway host: a bank version's business parameters, with the value lists the host shares.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {
    protected static final List<MultiLangEnumBridge> mlFalseTrueCN = List.of(
            new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "BankPropertyConfig_1", "ebg-aqap-common"));
    protected static final List<MultiLangEnumBridge> mlTrueFalseCN = List.of(mlFalseTrueCN.get(1), mlFalseTrueCN.get(0));
    protected static final List<String> falseTrueEN = List.of("false", "true");
    protected static final List<String> trueFalseEN = List.of("true", "false");
    protected static final List<String> defaultFalse = List.of("false");
    protected static final List<String> defaultTrue = List.of("true");

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public abstract List<LinkPayConfig> getLinkPayConfigs();

    /** The host's shared items chosen by the flags; the stand-in has none of its own. */
    protected List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean a, boolean b, boolean c, boolean d, boolean e) {
        return new ArrayList<>();
    }

    /** Adds the per-account account-type item; its first value is the default. */
    protected void specialAccNoTypeMl(List<PropertyConfigItem> list, List<MultiLangEnumBridge> names, List<String> values) {
        list.add(PropertyConfigItem.builder().key(BankAcntPropertyConfig.ACC_TYPE).mlSourceNames(names)
                .sourceValues(values).defaultValues(values.subList(0, 1)).isAccNo(true).build());
    }
}
