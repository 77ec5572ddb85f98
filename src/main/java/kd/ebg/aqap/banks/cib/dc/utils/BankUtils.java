/*
 * Collects helpers for the bank connector. They classify a payment's purpose from its use code and
 * localized purpose text, and upload a file through the bank's file SDK after rewriting that SDK's
 * properties by reflection. They also compute a file's MD5 as lowercase hex and build a
 * per-customer storage directory under the working directory. The purpose checks accept only use
 * code "-1" and throw a service exception for any other code. isTransUp relies on isTransfer to
 * reject purpose text that matches neither transfer label.
 */
package kd.ebg.aqap.banks.cib.dc.utils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.ReflectionUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import netbank.firm.base.SystemProperty;
import netbank.firm.service.FileService;

public class BankUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankUtils.class);

    /**
     * Returns true when the purpose text equals either the transfer-up or the transfer-down label,
     * ignoring case. Any use code other than "-1" throws rather than returning false.
     */
    public static boolean isTransfer(PaymentInfo paymentInfo) throws EBServiceException {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();
        if ("-1".equalsIgnoreCase(useCode)) {
            return ResManager.loadKDString("资金上划", "BankUtils_0", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn) || ResManager.loadKDString("资金下拨", "BankUtils_1", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn);
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编号%S。", "BankUtils_7", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
    }

    /**
     * With code "-1", the transfer-up label gives true and the transfer-down label gives false.
     * Any other purpose text throws through the isTransfer check, and any other code throws the
     * unimplemented-code error.
     */
    public static boolean isTransUp(PaymentInfo paymentInfo) throws EBServiceException {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();
        if ("-1".equalsIgnoreCase(useCode)) {
            if (!BankUtils.isTransfer(paymentInfo))
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请求错误，不是资金上划与资金下拨。", "BankUtils_3", "ebg-aqap-banks-cib-dc", new Object[0]));
            return ResManager.loadKDString("资金上划", "BankUtils_0", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn);
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。", "BankUtils_8", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
    }

    /**
     * With code "-1", returns true only when the purpose text equals the salary label, and other
     * text gives false; any other code throws.
     */
    public static boolean isSalary(PaymentInfo paymentInfo) throws EBServiceException {
        if ("-1".equalsIgnoreCase(paymentInfo.getUseCode())) {
            return ResManager.loadKDString("工资", "BankUtils_4", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(paymentInfo.getUseCn());
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s。", "BankUtils_8", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
    }


    @Deprecated
    public static String uploadFile(File fileName) throws Exception {
        // The bank code "101" is passed unchanged to the SDK upload call.
        String bankCode = "101";
        FileService service = new FileService();
        IParameter parameter = RequestContextUtils.getParameter();
        // 通过反射改写SDK内部的系统属性
        SystemProperty systemProperty = SystemProperty.getInstance();
        Field field = systemProperty.getClass().getDeclaredField("systProps");
        ReflectionUtils.makeAccessible(field);
        // field.get returns the Properties object held by the SDK instance, so the setProperty
        // calls below change that object directly, and the values stay in it after this method
        // returns.
        Properties properties = (Properties) field.get(systemProperty);
        // Proxy host, file port and receive path come from the bank parameters "ip", "fileport"
        // and "contractPath" of the current request context.
        properties.setProperty("proxy.host", parameter.getBankParameter("ip"));
        properties.setProperty("proxy.port", parameter.getBankParameter("fileport"));
        properties.setProperty("file.receive.path", parameter.getBankParameter("contractPath"));
        field.set(systemProperty, properties);
        logger.info("上传文件：" + JSON.toJSONString(properties));
        return service.uploadFile(bankCode, fileName);
    }

    public static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Reads the file in 2048-byte chunks, so it is never held in memory whole. Any failure, such
     * as a missing file or a read error, is logged and returns null, so callers must handle null.
     */
    public static String getMD5(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[2048];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            return byteToHexString(md.digest());
        } catch (Exception ex) {
            logger.error("md5异常", ex);
            return null;
        }

    }

    /**
     * Assumes exactly 16 input bytes, the MD5 digest length, and writes two characters per byte
     * into 32. For example, byte 0xAB (-85) widens to 0xFFFFFFAB; >>> 4 and & 0xf give 0xA, so
     * 'a', and & 0xf alone gives 0xB, so 'b'.
     */
    private static String byteToHexString(byte[] bytes) {
        char[] chars = new char[32];
        int index = 0;
        for (int i = 0; i < 16; i++) {
            byte b = bytes[i];
            chars[index++] = hexDigits[b >>> 4 & 0xf];
            chars[index++] = hexDigits[b & 0xf];
        }
        return new String(chars);
    }

    /**
     * Builds <user.dir>/cib/<customID> from the current context's customer id. For example,
     * user.dir "/opt/app" and customer "c1" give "/opt/app/cib/c1" with the Unix separator. The
     * directory is created before the path is returned.
     */
    public static String getBankVersionConfigPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        checkAndCreatePath(storageRootPath + File.separator + "cib" + File.separator + customID);
        return storageRootPath + File.separator + "cib" + File.separator + customID;
    }

    private static void checkAndCreatePath(String path) {

        File file = FileCommonUtils.getFileByPath(path);
        // An existing path is left as it is. Otherwise mkdirs creates every missing parent, and
        // any exception it throws is wrapped in a service exception naming the path.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常。", "BankUtils_9", "ebg-aqap-banks-cib-dc", new Object[0]), path), e);
            }
        }
    }

}
