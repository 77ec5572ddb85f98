package kd.ebg.aqap.banks.cib.dc.services;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Parses a bank reply into its FOX root.
 */
public class CIB_DC_Parser {

    public static Element parseString2Root(String responseStr) {
        return JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
    }
}
