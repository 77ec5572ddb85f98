package kd.ebg.aqap.banks.cib.dc.services.payment;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** XFERTRNRQ and XPMTTRNRQ, TRNUID the bank detail sequence id; and parts the other packers share. */
public class PayPacker {

    /** Oversea pay adds CURRENCY and ACCTTO/SWIFTCODE. */
    public static String packXfer(PaymentInfo p, boolean oversea) {
        Element root = CIB_DC_Packer.buildHeadMessage();
        Element info = JDomUtils.addChild(JDomUtils.addChild(trnrq(root, "XFERTRNRQ", p.getBankDetailSeqId()), "XFERRQ"), "XFERINFO");
        addPayBody(info, p, oversea);
        return toXml(root);
    }

    /** pmtType: UP or DOWN for capital allocation, PAY for link pay. */
    public static String packXpmt(PaymentInfo p, String pmtType) {
        Element root = CIB_DC_Packer.buildHeadMessage();
        Element rq = JDomUtils.addChild(trnrq(root, "XPMTTRNRQ", p.getBankDetailSeqId()), "XPMTRQ");
        JDomUtils.addChild(rq, "PMTTYPE", pmtType);
        addPayBody(rq, p, false);
        return toXml(root);
    }

    private static void addPayBody(Element parent, PaymentInfo p, boolean oversea) {
        addAcctFrom(parent, p);
        Element to = JDomUtils.addChildAttribute(parent, "ACCTTO", "INTERBANK", p.isSameBank() ? "N" : "Y");
        JDomUtils.addChild(to, "ACCTID", p.getIncomeAccNo());
        JDomUtils.addChild(to, "NAME", p.getIncomeAccName());
        JDomUtils.addChild(to, "BANKDESC", p.getIncomeBankName());
        JDomUtils.addChild(to, "BANKNUM", p.getIncomeCnaps());
        if (oversea) {
            JDomUtils.addChild(to, "SWIFTCODE", p.getIncomeSwiftCode());
            JDomUtils.addChild(parent, "CURRENCY", p.getCurrency());
        }
        JDomUtils.addChild(parent, "TRNAMT", p.getAmount().toPlainString());
        String purpose = p.getExplanation() == null ? "" : p.getExplanation();
        JDomUtils.addChild(parent, "PURPOSE", BankBusinessConfig.isAddKDFlagToPay() ? purpose + "KD" + p.getBankDetailSeqId() : purpose);
    }

    public static void addAcctFrom(Element parent, PaymentInfo p) {
        Element from = JDomUtils.addChild(parent, "ACCTFROM");
        JDomUtils.addChild(from, "ACCTID", p.getAccNo());
        JDomUtils.addChild(from, "NAME", p.getAccName());
    }

    public static Element trnrq(Element root, String name, String trnuid) {
        Element rq = JDomUtils.addChild(JDomUtils.addChild(root, "SECURITIES_MSGSRQV1"), name);
        JDomUtils.addChild(rq, "TRNUID", trnuid);
        return rq;
    }

    public static String total(List<PaymentInfo> ps) {
        return ps.stream().map(PaymentInfo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add).toPlainString();
    }

    public static String toXml(Element root) {
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
