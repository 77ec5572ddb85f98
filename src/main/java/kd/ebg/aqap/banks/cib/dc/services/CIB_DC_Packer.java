/*
 * Builds the FOX XML envelope that every request in these services starts from: a sign-on block
 * filled from the bank parameters cid, userid and userpass, then SECURITIES_MSGSRQV1 holding one
 * named transaction element. request returns that inner element so callers can append their body
 * to it, and toXml walks back up from it to serialize the whole tree in the context charset.
 */
package kd.ebg.aqap.banks.cib.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the FOX root with its sign-on block; request adds SECURITIES_MSGSRQV1 and one *TRNRQ.
 */
public class CIB_DC_Packer {

    public static Element buildHeadMessage() {
        Element root = new Element("FOX");
        Element sonrq = JDomUtils.addChild(JDomUtils.addChild(root, "SIGNONMSGSRQV1"), "SONRQ");
        // DTCLIENT is the local clock at build time, formatted as the date and the time joined by
        // an underscore.
        JDomUtils.addChild(sonrq, "DTCLIENT", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss")));
        JDomUtils.addChild(sonrq, "CID", RequestContextUtils.getBankParameterValue("cid"));
        JDomUtils.addChild(sonrq, "USERID", RequestContextUtils.getBankParameterValue("userid"));
        JDomUtils.addChild(sonrq, "USERPASS", RequestContextUtils.getBankParameterValue("userpass"));
        return root;
    }

    /** A FOX request with sign-on; gives its *TRNRQ. */
    public static Element request(String name, String trnuid) {
        Element rq = JDomUtils.addChild(JDomUtils.addChild(buildHeadMessage(), "SECURITIES_MSGSRQV1"), name);
        JDomUtils.addChild(rq, "TRNUID", trnuid);
        return rq;
    }

    /**
     * Precondition: trnrq must sit exactly two levels below FOX, as request returns it. A deeper
     * element such as XPMTRQ must first be replaced by its parent, as PayPacker.packXpmt does.
     */
    public static String toXml(Element trnrq) {
        return JDomUtils.root2String(trnrq.getParentElement().getParentElement(), RequestContextUtils.getCharset());
    }
}
