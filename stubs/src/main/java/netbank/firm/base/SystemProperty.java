// Stand-in for the bank's file SDK: its settings (proxy.host, proxy.port, file.*), set by the plug-in.
package netbank.firm.base;

import java.util.Properties;

import netbank.firm.exception.DcfirmException;
import netbank.firm.exception.ExceptionCode;

public class SystemProperty {
    private static final SystemProperty INSTANCE = new SystemProperty();

    private Properties systProps = new Properties();

    public static SystemProperty getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key, String defaultValue) {
        return systProps.getProperty(key, defaultValue);
    }

    public String getProperty(String key, boolean required) throws DcfirmException {
        String value = systProps.getProperty(key);
        if (required && (value == null || value.isEmpty())) {
            throw new DcfirmException(ExceptionCode.C004.getCode(), key + " is not set");
        }
        return value;
    }
}
