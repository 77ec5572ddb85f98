/*
 * Writes the request messages for single payments. The transfer and the XPMT variant share
 * addPayBody, which lays out payer, payee, amount and purpose. The transfer nests that body under
 * XFERRQ/XFERINFO, while XPMT puts it straight under XPMTRQ after PMTTYPE. addAcctFrom is public
 * so the salary packer can reuse the payer block.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** XFERTRNRQ and XPMTTRNRQ (TRNUID: the bank detail sequence id), and the parts the pay packers share. */
public class PayPacker {

    public static String packXfer(PaymentInfo p, boolean oversea) {
        Element rq = CIB_DC_Packer.request("XFERTRNRQ", p.getBankDetailSeqId());
        addPayBody(JDomUtils.addChild(JDomUtils.addChild(rq, "XFERRQ"), "XFERINFO"), p, oversea);
        return CIB_DC_Packer.toXml(rq);
    }

    public static String packXpmt(PaymentInfo p, String pmtType) {
        Element rq = JDomUtils.addChild(CIB_DC_Packer.request("XPMTTRNRQ", p.getBankDetailSeqId()), "XPMTRQ");
        JDomUtils.addChild(rq, "PMTTYPE", pmtType);
        addPayBody(rq, p, false);
        // rq is XPMTRQ, one level deeper than CIB_DC_Packer.toXml expects, so its parent XPMTTRNRQ
        // is passed instead.
        return CIB_DC_Packer.toXml(rq.getParentElement());
    }

    private static void addPayBody(Element parent, PaymentInfo p, boolean oversea) {
        addAcctFrom(parent, p);
        Element to = JDomUtils.addChildAttribute(parent, "ACCTTO", "INTERBANK", p.isSameBank() ? "N" : "Y");
        JDomUtils.addChild(to, "ACCTID", p.getIncomeAccNo());
        JDomUtils.addChild(to, "NAME", p.getIncomeAccName());
        JDomUtils.addChild(to, "BANKDESC", p.getIncomeBankName());
        JDomUtils.addChild(to, "BANKNUM", p.getIncomeCnaps());
        // Only with the oversea flag are the SWIFT code (inside ACCTTO) and the currency (at body
        // level) added. Otherwise the currency is not sent at all.
        if (oversea) {
            JDomUtils.addChild(to, "SWIFTCODE", p.getIncomeSwiftCode());
            JDomUtils.addChild(parent, "CURRENCY", p.getCurrency());
        }
        // toPlainString avoids exponent form, so an amount stored as 1E+3 is sent as 1000.
        JDomUtils.addChild(parent, "TRNAMT", p.getAmount().toPlainString());
        String purpose = p.getExplanation() == null ? "" : p.getExplanation();
        // With the flag on, KD and the detail sequence id are appended to the purpose. For
        // example, purpose rent with id 42 gives rentKD42, and a null explanation gives just KD42.
        JDomUtils.addChild(parent, "PURPOSE", BankBusinessConfig.isAddKDFlagToPay() ? purpose + "KD" + p.getBankDetailSeqId() : purpose);
    }

    public static void addAcctFrom(Element parent, PaymentInfo p) {
        Element from = JDomUtils.addChild(parent, "ACCTFROM");
        JDomUtils.addChild(from, "ACCTID", p.getAccNo());
        JDomUtils.addChild(from, "NAME", p.getAccName());
    }
}
