/*
 * Turns a reply string into its XML root using the context charset. For replies that must succeed,
 * it also checks both status blocks before handing back the transaction result element.
 */
package kd.ebg.aqap.banks.cib.dc.services;

import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Parses bank replies.
 */
public class CIB_DC_Parser {

    public static Element parseString2Root(String responseStr) {
        return JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
    }

    /**
     * Parses a reply and gives its *TRNRS, throwing when the sign-on (if present) or the TRNRS
     * STATUS is not 0.
     */
    public static Element parseAccepted(String responseStr, String trnRsName) {
        Element root = parseString2Root(responseStr);
        Element signOn = root.getChild("SIGNONMSGSRSV1"), trnRs = root.getChild("SECURITIES_MSGSRSV1").getChild(trnRsName);
        // Sign-on is checked before the transaction status, so a failed sign-on reports its own
        // code. A missing sign-on block or a missing STATUS becomes null here and counts as code
        // 0, so the reply passes.
        for (Element st : new Element[]{signOn == null ? null : signOn.getChild("SONRS").getChild("STATUS"), trnRs.getChild("STATUS")}) {
            String code = st == null ? "0" : st.getChildTextTrim("CODE");
            if (!"0".equals(code)) throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(code, st.getChildTextTrim("MESSAGE")));
        }
        return trnRs;
    }
}
