// Stand-in for the bank-gateway host: the predicates payment routing reads from PaymentInfo, and the route it stores on it.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract EBBankPayResponse doBiz(BankPayRequest request);

    public String getPaymentPropertyTranslate(String property) {
        return property;
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    public void setImplClassName(PaymentInfo paymentInfo, String className) {
        paymentInfo.setImplClassName(className);
    }

    /** Same answer as the bank version's reader of that business parameter. */
    public boolean assertBusinessConfig(String key, String value) {
        PropertyConfigItem item = PropertyConfigItem.get(key);
        return item != null && value.equalsIgnoreCase(item.getCurrentValue());
    }

    public boolean isPay(PaymentInfo p) { return "pay".equals(p.getSubBizType()); }
    public boolean isPay_for_salary(PaymentInfo p) { return "pay_for_salary".equals(p.getSubBizType()); }
    public boolean isPay_for_capital_allocation(PaymentInfo p) { return "pay_for_capital_allocation".equals(p.getSubBizType()); }
    public boolean isPay_for_linkPay(PaymentInfo p) { return "pay_for_linkPay".equals(p.getSubBizType()); }
    public boolean isPay_for_overseaPay(PaymentInfo p) { return "pay_for_overseaPay".equals(p.getSubBizType()); }
    public boolean isSalaryUseCN(PaymentInfo p) { return "工资".equals(p.getUseCn()); }
    public boolean isReimUseCN(PaymentInfo p) { return "报销".equals(p.getUseCn()); }
    public boolean isTransferUseCN(PaymentInfo p) { return "资金上划".equals(p.getUseCn()) || "资金下拨".equals(p.getUseCn()); }
    public boolean isIndividual(PaymentInfo p) { return p.isIndividual(); }
    public boolean isSameBank(PaymentInfo p) { return p.isSameBank(); }
}
