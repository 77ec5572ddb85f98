// Stand-in for the bank-gateway host: the request context of the current call.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.string.StringUtils;

public class RequestContextUtils {
    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getCharset() {
        String charset = getBankParameterValue("charset");
        return StringUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    public static String getBankParameterValue(String name) {
        return EBContext.getContext().getBankParameters().get(name);
    }

    public static IParameter getParameter() {
        return RequestContextUtils::getBankParameterValue;
    }
}
