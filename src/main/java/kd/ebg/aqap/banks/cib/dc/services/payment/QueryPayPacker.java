/*
 * Builds the transfer inquiry: an XFERINQTRNRQ with the request sequence as TRNUID, asking about a
 * payment by the detail sequence id it was sent under.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** CLIENTREF: the bank detail sequence id. */
public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        Element rq = CIB_DC_Packer.request("XFERINQTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        // Only the first payment in the array is asked about; any others are not sent.
        JDomUtils.addChild(JDomUtils.addChild(rq, "XFERINQRQ"), "CLIENTREF", paymentInfos[0].getBankDetailSeqId());
        return CIB_DC_Packer.toXml(rq);
    }
}
