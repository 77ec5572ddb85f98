/*
 * Pays a salary batch asynchronously. The rows go into a text file that is written, uploaded and
 * referenced by file id and MD5, while the request itself carries only the batch totals. An
 * accepted reply only acknowledges the batch; the tests read the outcomes later through
 * SalaryQueryPayOffImpl. pack renumbers the payments, so their earlier detail ids are not kept.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salarynew;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.payment.PayParser;
import kd.ebg.aqap.banks.cib.dc.utils.BankUtils;
import kd.ebg.aqap.banks.cib.dc.utils.FileUtil;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** Async salary, rows in an uploaded file; bank batch/detail sequence ids = CLIENTREF/INDX. */
public class SalaryPaymentImpl extends kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryPaymentImpl {

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> ps = request.getPaymentInfos();
        String batchSeq = RequestContextUtils.getRequestContext().getBankRequestSeq();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ps.size(); i++) {
            ps.get(i).setBankBatchSeqId(batchSeq);
            // Detail ids are overwritten with positions 1, 2, 3 and so on, which become the INDX
            // column of the file. Any id set before pack is lost.
            ps.get(i).setBankDetailSeqId(String.valueOf(i + 1));
            // Each line is the five row values joined by |, such as 1|account|name|1000|memo,
            // followed by a newline.
            rows.append(String.join("|", row(ps.get(i)))).append('\n');
        }
        File file = new File(BankUtils.getBankVersionConfigPath(), "ASYNPAYOFF_" + batchSeq + ".txt");
        String fileId;
        try {
            // The file is written in the context charset before upload, and the same file feeds
            // FILEMD5 below. A write or upload failure becomes a service exception before any
            // request is built.
            Files.write(file.toPath(), rows.toString().getBytes(RequestContextUtils.getCharset()));
            fileId = FileUtil.getInstance().uploadFile(file);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        Element trnrq = CIB_DC_Packer.request("ASYNPAYOFFTRNRQ", RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element body = JDomUtils.addChild(trnrq, "RQBODY");
        JDomUtils.addChild(body, "CLIENTREF", batchSeq);
        JDomUtils.addChild(body, "ACCTID", ps.get(0).getAccNo());
        addTotals(body, ps);
        JDomUtils.addChild(body, "FILEID", fileId);
        JDomUtils.addChild(body, "FILEMD5", BankUtils.getMD5(file));
        return CIB_DC_Packer.toXml(trnrq);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> ps = request.getPaymentInfos();
        Element rs = PayParser.accepted(ps, responseStr, PaymentState.FAIL);
        if (rs != null) {
            Element body = rs.getChild("RSBODY");
            String code = JDomUtils.getChildText(body, "RESULTCODE");
            // RESULTCODE 0 marks every payment SUBMITED because the batch is only acknowledged.
            // Any other code marks them all FAIL.
            PayParser.setState(ps, "0".equals(code) ? PaymentState.SUBMITED : PaymentState.FAIL, code, JDomUtils.getChildText(body, "ERRMESSAGE"));
        }
        return new EBBankPayResponse(ps);
    }

    @Override
    public String getBizCode() {
        return "ASYNPAYOFFTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("异步代发工资", "SalaryPaymentImpl_2", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
