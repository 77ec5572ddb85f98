/*
 * Chooses the payment implementation class that handles each payment and records that choice as
 * the payment's route trace. appendData calls getBusiImplInfo, which tests the payment's kind in a
 * fixed order: salary, capital allocation, ordinary pay, link pay, then overseas pay. It writes
 * the chosen class name and the to-individual flag onto the PaymentInfo, and throws a service
 * exception for any other kind. Two business settings switch same-bank salary between two salary
 * interfaces and switch allocation between the company and allocation classes.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.allocation.AllocationPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.linkpay.LinkPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }


    /**
     * Returning true accepts every payment, so this pretreatment runs for all of them.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }


    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        this.setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();

        StringBuilder packageKey = new StringBuilder();
        // The package key is built only from the batch sequence id, so payments sharing a batch id
        // get the same key whichever branch below is taken.
        packageKey.append(getPaymentPropertyTranslate("batchSeqID="))
                .append(paymentInfo.getBatchSeqId());
        packageKey.append(";");

        if (isPay_for_salary(paymentInfo)) {
            setSubBizType4Salary(paymentInfo, busiImplInfo);
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
        }else if (isPay(paymentInfo)) {
            // An ordinary payment whose use marks it as salary or transfer is routed like the
            // dedicated salary or allocation kinds; otherwise the payee type picks the individual
            // or company class.
            if (isSalaryUseCN(paymentInfo)) {
                setSubBizType4Salary(paymentInfo, busiImplInfo);
            } else if (isTransferUseCN(paymentInfo)) {
                setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
            } else {
                if (isIndividual(paymentInfo)) {
                    paymentInfo.setToIndividual("true");
                    setImplClassName(paymentInfo, IndividualPaymentImpl.class.getName());
                } else {
                    paymentInfo.setToIndividual("false");
                    setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
                }
            }
        } else if (isPay_for_linkPay(paymentInfo)) {
            setImplClassName(paymentInfo, LinkPaymentImpl.class.getName());
        } else if(isPay_for_overseaPay(paymentInfo)) {
            setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
        }else {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString(
                            "未实现该种业务类型%s, 请检查该业务类型是否正确。", "PretreatmentImpl_1",
                            "ebg-aqap-banks-cib-dc", new Object[0]),
                            paymentInfo.getSubBizType()));
        }
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    private void setSubBizType4Salary(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        // Every payment routed here is flagged as going to an individual, whichever class is
        // chosen below.
        paymentInfo.setToIndividual("true");
        // Reimbursement is checked first and goes to the individual payment class rather than to a
        // salary interface.
        if (isReimUseCN(paymentInfo)) {
            setImplClassName(paymentInfo, IndividualPaymentImpl.class.getName());
        } else if (isSalaryUseCN(paymentInfo)) {
            // Same-bank salary follows the configured interface choice; cross-bank salary always
            // uses the salarynew class.
            if (isSameBank(paymentInfo)) {
                //根据参数判断是否走新工资接口
                if(isChooseNewSalary()){
                    setImplClassName(paymentInfo, SalaryPaymentImpl.class.getName());
                }else {
                    setImplClassName(paymentInfo,
                            kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryPaymentImpl.class.getName());
                }
            } else {
                setImplClassName(paymentInfo, SalaryPaymentImpl.class.getName());
            }
        }
    }

    public boolean isChooseNewSalary() {
        // Passes the setting key and its expected value to the inherited assertBusinessConfig; the
        // result decides between the salarynew and salary classes for same-bank salary.
        return assertBusinessConfig("cib_dc_salary_interface", "ASYNPAYOFFTRNRQ");
    }

    public boolean isAllocationToCompany() {
        return assertBusinessConfig("cib_dc_allocation", "XFERTRNRQ");
    }

    private void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        // Both branches mark the payment as not going to an individual; only the implementation
        // class depends on the setting.
        if (isAllocationToCompany()) {
            paymentInfo.setToIndividual("false");
            setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
        } else {
            paymentInfo.setToIndividual("false");
            setImplClassName(paymentInfo, AllocationPaymentImpl.class.getName());
        }
    }
}
