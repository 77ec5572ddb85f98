/*
 * Maps bank replies onto the state of the payments they answer. accepted checks sign-on, then the
 * transaction STATUS. On a refusal it stamps the caller's chosen state on the given payments and
 * returns null. parsePay then reads the processing code only from an accepted reply. Pay and
 * inquiry share this path and differ only in the refused state they pass.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** Pay and query replies to payment state: XFERPRCCODE PAYOUT success, FAIL failed, else submitted. */
public class PayParser {

    /** refused: the state when sign-on or the reply STATUS is not 0. */
    public static void parsePay(List<PaymentInfo> ps, String rsp, PaymentState refused) {
        Element rs = accepted(ps, rsp, refused);
        if (rs != null) {
            // The default is an empty XFERPRCSTS. A reply whose body carries no processing block
            // therefore yields no code and ends as SUBMITED, not FAIL.
            Element prc = new Element("XFERPRCSTS");
            // Children are scanned in order and a later one holding XFERPRCSTS wins. This finds
            // the block under XFERRS or any other body element without naming it.
            for (Element body : rs.getChildren()) {
                prc = body.getChild("XFERPRCSTS") != null ? body.getChild("XFERPRCSTS") : prc;
            }
            String code = JDomUtils.getChildText(prc, "XFERPRCCODE");
            PaymentState state = "PAYOUT".equals(code) ? PaymentState.SUCCESS : "FAIL".equals(code) ? PaymentState.FAIL : PaymentState.SUBMITED;
            setState(ps, state, code, JDomUtils.getChildText(prc, "MESSAGE"));
        }
    }

    /** The *TRNRS if sign-on and its STATUS are 0, else null after setting refused. */
    public static Element accepted(List<PaymentInfo> ps, String rsp, PaymentState refused) {
        Element root = CIB_DC_Parser.parseString2Root(rsp);
        Element status = root.getChild("SIGNONMSGSRSV1").getChild("SONRS").getChild("STATUS");
        Element rs = null;
        if ("0".equals(JDomUtils.getChildText(status, "CODE"))) {
            // The first element under SECURITIES_MSGSRSV1 is taken whatever its name, so the same
            // check serves every transaction type that calls it.
            rs = root.getChild("SECURITIES_MSGSRSV1").getChildren().get(0);
            status = rs.getChild("STATUS");
        }
        // When sign-on failed, status is still the sign-on block, so its code and message are the
        // ones reported. For example, sign-on 1 gives the refused state with code 1; sign-on 0
        // with STATUS 2 gives it with code 2.
        String code = JDomUtils.getChildText(status, "CODE");
        if (!"0".equals(code)) {
            setState(ps, refused, code, JDomUtils.getChildText(status, "MESSAGE"));
            return null;
        }
        return rs;
    }

    public static void setState(List<PaymentInfo> ps, PaymentState state, String code, String msg) {
        EBGBusinessUtils.setPaymentState(ps, state, ShowTipUtil.getResponseErrorTips(code, msg), code, msg);
    }
}
