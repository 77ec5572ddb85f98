package kd.ebg.aqap.banks.cib.dc.services.balance;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalancePacker {

    public String packTodayBalance(BankBalanceRequest request) {
        Element root = CIB_DC_Packer.buildHeadMessage();
        Element rq = JDomUtils.addChild(JDomUtils.addChild(root, "SECURITIES_MSGSRQV1"), "SCUSTSTMTTRNRQ");
        JDomUtils.addChild(rq, "TRNUID", RequestContextUtils.getRequestContext().getBankRequestSeq());
        JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(rq, "SCUSTSTMTRQ"), "ACCTFROM"), "ACCTID", request.getAcnt().getAccNo());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
