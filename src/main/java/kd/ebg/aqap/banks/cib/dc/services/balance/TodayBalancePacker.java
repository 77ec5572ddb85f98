/*
 * Builds a statement request carrying only the account, under SCUSTSTMTRQ/ACCTFROM, with the
 * request sequence as TRNUID. Unlike DetailPacker's request of the same type, it has no INCTRAN
 * block, so no page or date range is sent.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalancePacker {

    public String packTodayBalance(BankBalanceRequest request) {
        Element rq = CIB_DC_Packer.request("SCUSTSTMTTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(rq, "SCUSTSTMTRQ"), "ACCTFROM"), "ACCTID", request.getAcnt().getAccNo());
        return CIB_DC_Packer.toXml(rq);
    }
}
