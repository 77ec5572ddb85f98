/*
 * Builds one page of the statement request. It is the same SCUSTSTMTTRNRQ as the account-only
 * balance request, plus an INCTRAN block whose DTSTART and DTEND come from the request dates.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailPacker {

    public String packTodayDetail(BankDetailRequest request, String pageTag) {
        Element rq = CIB_DC_Packer.request("SCUSTSTMTTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element stmtRq = JDomUtils.addChild(rq, "SCUSTSTMTRQ");
        JDomUtils.addChild(JDomUtils.addChild(stmtRq, "ACCTFROM"), "ACCTID", request.getAcnt().getAccNo());
        // The page travels as the PAGE attribute of INCTRAN, not as a child element.
        // DetailPage.getFirstPageTag supplies the first value and getNextPageTag each following
        // one.
        Element incTran = JDomUtils.addChildAttribute(stmtRq, "INCTRAN", "PAGE", pageTag);
        JDomUtils.addChild(incTran, "DTSTART", request.getStartDate().toString());
        JDomUtils.addChild(incTran, "DTEND", request.getEndDate().toString());
        return CIB_DC_Packer.toXml(rq);
    }
}
