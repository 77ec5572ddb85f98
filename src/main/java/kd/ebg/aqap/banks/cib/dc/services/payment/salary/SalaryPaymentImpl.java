/*
 * Pays a salary batch in one RPAYOFFTRNRQ. The first payment supplies the payer and purpose, each
 * payment becomes one PAYOFF row, and the totals are sent alongside. The reply is either refused
 * as a whole, marking the payments FAIL, or gives a status per row, matched back by INDX. row, ROW
 * and addTotals are shared with the asynchronous subclass, which writes the same rows to a file.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** Same-bank salary (RPAYOFFTRNRQ): a batch from the first payer, rows INDX'd by bank detail sequence id. */
public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * Element names for the PAYOFF children, index-aligned with the values that row returns. A
     * change to one must be mirrored in the other, and the subclass relies on the same order for
     * its file columns.
     */
    protected static final String[] ROW = {"INDX", "ACCTID", "NAME", "TRNAMT", "MEMO"};

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> ps = request.getPaymentInfos();
        Element trnrq = CIB_DC_Packer.request("RPAYOFFTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element rq = JDomUtils.addChild(trnrq, "RPAYOFFRQ");
        // Payer account and name come from the first payment alone; the payer fields of the other
        // payments are not sent.
        PayPacker.addAcctFrom(rq, ps.get(0));
        addTotals(rq, ps);
        Element list = JDomUtils.addChild(rq, "PAYOFFLIST");
        for (PaymentInfo p : ps) {
            Element payoff = JDomUtils.addChild(list, "PAYOFF");
            String[] row = row(p);
            for (int i = 0; i < ROW.length; i++) JDomUtils.addChild(payoff, ROW[i], row[i]);
        }
        return CIB_DC_Packer.toXml(trnrq);
    }

    protected static String[] row(PaymentInfo p) {
        // INDX is the bank detail sequence id, which parse later uses to find the payment a reply
        // row belongs to. A null explanation becomes an empty MEMO.
        return new String[]{p.getBankDetailSeqId(), p.getIncomeAccNo(), p.getIncomeAccName(),
                p.getAmount().toPlainString(), p.getExplanation() == null ? "" : p.getExplanation()};
    }

    protected static void addTotals(Element parent, List<PaymentInfo> ps) {
        // PURPOSE is the first payment's explanation.
        JDomUtils.addChild(parent, "PURPOSE", ps.get(0).getExplanation());
        JDomUtils.addChild(parent, "TOTALNUM", String.valueOf(ps.size()));
        // The sum starts at zero and is written without an exponent. For example, amounts 1000,
        // 2000 and 10 give TOTALNUM 3 and TOTALAMT 3010.
        JDomUtils.addChild(parent, "TOTALAMT", ps.stream().map(PaymentInfo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add).toPlainString());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> ps = request.getPaymentInfos();
        Element rs = PayParser.accepted(ps, responseStr, PaymentState.FAIL);
        if (rs != null) {
            for (Element row : rs.getChild("RPAYOFFRS").getChild("PAYOFFLIST").getChildren("PAYOFF")) {
                // A row whose INDX matches no payment is skipped. A payment that has no row keeps
                // whatever state it had before.
                PaymentInfo p = EBGBusinessUtils.selectPaymentInfo(ps, JDomUtils.getChildText(row, "INDX"));
                if (p != null) SalaryCodeUtils.setPaymentInfoStatus(p, JDomUtils.getChildText(row, "STATUS"), JDomUtils.getChildText(row, "ERRMSG"));
            }
        }
        return new EBBankPayResponse(ps);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "RPAYOFFTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "SalaryPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
