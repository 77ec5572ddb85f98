/*
 * Turns one page of the statement reply into DetailInfo rows. The reply must pass parseAccepted
 * and name the requested account. Each STMTTRN then becomes one row with the statement's CURDEF
 * currency, a posting time, the amount on the credit or debit side, the running balance and
 * counterparty fields. Paging is left to DetailPage; only the page given is read.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/** One page of details; bizRefNo per CIB_DC_NOTENO. */
public class DetailParser {

    public List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr) {
        Element trnRs = CIB_DC_Parser.parseAccepted(rspStr, "SCUSTSTMTTRNRS");
        Element stmtRs = trnRs.getChild("SCUSTSTMTRS");
        String accNo = stmtRs.getChild("ACCTFROM").getChildTextTrim("ACCTID"), reqNo = request.getAcnt().getAccNo();
        // The account the bank echoes is compared without case to the requested one. On a
        // mismatch, the page is rejected before any row is read.
        if (!reqNo.equalsIgnoreCase(accNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致。",
                    "DetailParser_0", "ebg-aqap-banks-cib-dc", new Object[0]), accNo, reqNo));
        }
        // The setting is read once per page, and every row of the page takes its business
        // reference from that one field.
        String refField = BankBusinessConfig.isAttachInfo() ? "ATTACHINFO" : "SRVRTID";
        List<DetailInfo> details = new ArrayList<>();
        for (Element trn : stmtRs.getChild("TRANLIST").getChildren("STMTTRN")) {
            DetailInfo info = new DetailInfo();
            info.setAccNo(accNo);
            info.setCurrency(stmtRs.getChildTextTrim("CURDEF"));
            // DTACCT holds the date and time separated by a space. Swapping the space for T gives
            // the ISO-8601 form that LocalDateTime.parse accepts; a value without a time part
            // makes the parse throw.
            info.setTransTime(LocalDateTime.parse(trn.getChildTextTrim("DTACCT").replace(' ', 'T')));
            BigDecimal amount = new BigDecimal(trn.getChildTextTrim("TRNAMT"));
            // Only the exact text CREDIT counts as a credit. Any other type, or none, puts the
            // amount on the debit side and zero on the credit side.
            boolean credit = "CREDIT".equals(trn.getChildTextTrim("TRNTYPE"));
            info.setCreditAmount(credit ? amount : BigDecimal.ZERO);
            info.setDebitAmount(credit ? BigDecimal.ZERO : amount);
            info.setBalance(new BigDecimal(trn.getChildTextTrim("BALAMT")));
            info.setExplanation(trn.getChildTextTrim("MEMO"));
            info.setOppAccNo(trn.getChildTextTrim("CORRELATE_ACCTID"));
            info.setOppAccName(trn.getChildTextTrim("CORRELATE_NAME"));
            info.setBizRefNo(trn.getChildTextTrim(refField));
            details.add(info);
        }
        return details;
    }
}
