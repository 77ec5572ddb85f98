/*
 * Classifies a payment's purpose by comparing its use text with localized labels for funds
 * transferred up, funds allocated down, salary and reimbursement. Each check handles only use code
 * "-1". For any other code, including null, it throws a service exception that names the code.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class UseConvertor {

    /**
     * 是否资金上划or资金下拨
     *
     * @return true 资金上划or资金下拨
     * @throws EBServiceException
     */
    public static boolean isTransfer(PaymentInfo payment) throws EBServiceException{
        String useCode = payment.getUseCode();
        String useMsg = payment.getUseCn();
        // equalsIgnoreCase with a null code returns false, so a missing code also ends in the
        // exception below.
        if("-1".equalsIgnoreCase(useCode)){
            // The use text is compared, ignoring case, with the text that ResManager loads for
            // each key; a null or unmatched use text yields false rather than an error.
            return ResManager.loadKDString("资金上划","UseConvertor_0", "ebg-aqap-banks-cib-dc",new Object[0]).equalsIgnoreCase(useMsg) || ResManager.loadKDString("资金下拨","UseConvertor_1", "ebg-aqap-banks-cib-dc",new Object[0]).equalsIgnoreCase(useMsg);
        }else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。","UseConvertor_5", "ebg-aqap-banks-cib-dc",new Object[0]), payment.getUseCode()));
        }
    }

    /**
     * 是否资金上划
     *
     * @return true 资金上划
     * @throws EBServiceException
     */
    public static boolean isTransUp(PaymentInfo payment) throws EBServiceException{
        String useCode = payment.getUseCode();
        String useMsg = payment.getUseCn();
        if("-1".equalsIgnoreCase(useCode)){
            // isTransfer repeats the code check and confirms the text is one of the two transfer
            // labels. For example, use text "资金下拨" passes here and the method then returns false,
            // while "工资" throws.
            if(!isTransfer(payment)){
                throw  EBExceiptionUtil.serviceException(ResManager.loadKDString("请求错误，不是资金上划与资金下拨。","UseConvertor_3", "ebg-aqap-banks-cib-dc",new Object[0]));
            }
            return ResManager.loadKDString("资金上划","UseConvertor_0", "ebg-aqap-banks-cib-dc",new Object[0]).equalsIgnoreCase(useMsg);
        }else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。","UseConvertor_5", "ebg-aqap-banks-cib-dc",new Object[0]), payment.getUseCode()));
        }
    }
    /**
     * 是否工资
     *
     * @return true 工资
     * @throws EBServiceException
     */
    public static boolean isSalary(PaymentInfo payment) throws EBServiceException{
        String useCode = payment.getUseCode();
        if("-1".equalsIgnoreCase(useCode)){

            return ResManager.loadKDString("工资","UseConvertor_4", "ebg-aqap-banks-cib-dc",new Object[0]).equalsIgnoreCase(payment.getUseCn());
        }else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。","UseConvertor_5", "ebg-aqap-banks-cib-dc",new Object[0]), payment.getUseCode()));
        }
    }
    /**
     * Follows the same contract as isSalary but matches the reimbursement label; a null use text
     * returns false.
     */
    public static boolean isReimburse(PaymentInfo payment) throws EBServiceException{
        String useCode = payment.getUseCode();
        if("-1".equalsIgnoreCase(useCode)){
            return ResManager.loadKDString("报销","UseConvertor_6", "ebg-aqap-banks-cib-dc",new Object[0]).equalsIgnoreCase(payment.getUseCn());
        }else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。","UseConvertor_5", "ebg-aqap-banks-cib-dc",new Object[0]), payment.getUseCode()));
        }
    }


}
