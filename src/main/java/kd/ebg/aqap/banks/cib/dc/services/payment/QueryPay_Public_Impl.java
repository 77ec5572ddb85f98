/*
 * Queries the outcome of earlier payments: pack turns the request's payments into a query message,
 * and parse reads the bank's reply back onto those same payments.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class QueryPay_Public_Impl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // A batch size of one means each query request carries a single payment.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "XFERINQTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询支付结果", "QueryPay_Public_Impl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser's return value is dropped and the response wraps the request's own payment
        // infos, so results must be written onto those objects.
        new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
