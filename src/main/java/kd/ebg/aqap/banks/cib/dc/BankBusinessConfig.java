/*
 * Declares the bank-side settings for the CIB_DC bank version and the static helpers that other
 * code calls to read them. Each setting is a static PropertyConfigItem built once, when the class
 * initializes. Its stored option codes are paired by position with the display names, and one
 * entry is the default. getAllPropertyConfigItems hands the framework the inherited items plus ten
 * of these items. The static helpers read a setting's current value and turn it into a boolean or
 * a checked string. The per-account helpers throw a service exception instead of returning an
 * empty value, so callers get a value they can use or a readable error.
 */
package kd.ebg.aqap.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Settings for the CIB_DC bank version. getBankVersionID returns that code, and the framework uses
 * it to tell this configuration apart from other banks'.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Switch for whether payments carry the KD mark. It takes its display names, option values and
     * default from the inherited false/true lists, so with no change the setting reads false.
     * isAddKDFlagToPay reads it as a boolean.
     */
    private static final PropertyConfigItem cib_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("cib_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_60", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_61", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_62", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * A per-account value: isAccNo(true) stores it against each account number and isHide(true)
     * hides it. Because the default list is empty, an account nobody has filled in has no value,
     * and getFirmCodeByAcnt then throws.
     */
    private static final PropertyConfigItem FIRMCODE = PropertyConfigItem.builder()
            .key("firm_code")
            .mlName(new MultiLangEnumBridge("批扣业务的收款单位的'单位编号'", "BankBusinessConfig_4", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("收款单位必须开通企业网上银行服务，且须到开户行办理相关委托收款手续，获取在我行系统内的托收单位编号与业务名称,才能做批扣业务.", "BankBusinessConfig_5", "ebg-aqap-banks-cib-dc")))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .isHide(true)
            .build();
    /**
     * A per-account, hidden value with an empty default, like FIRMCODE. It is read only through
     * getContractIdByAcnt, which fails when the value is missing.
     */
    private static final PropertyConfigItem CONTRACTID = PropertyConfigItem.builder()
            .key("contract_id")
            .mlName(new MultiLangEnumBridge("批扣业务的付款方的'合同号'", "BankBusinessConfig_6", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方必须在各自开户行进行委托业务关系登记，并将登记产生的多方协议号或合同号通知收款方;收款方在此进行合同号的维护,才能做批扣业务。", "BankBusinessConfig_7", "ebg-aqap-banks-cib-dc")))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .isHide(true)
            .build();
    /**
     * A per-account merchant number, hidden, with no default. getMrchnoByAcnt needs it filled in
     * for the paying account, or it throws.
     */
    private static final PropertyConfigItem MRCHNO = PropertyConfigItem.builder()
            .key("mrchno")
            .mlName(new MultiLangEnumBridge("代发其他接口的的'商户号'", "BankBusinessConfig_8", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发其他接口的的'商户号',做代发其他业务时此项必填", "BankBusinessConfig_9", "ebg-aqap-banks-cib-dc")))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .isHide(true)
            .build();

    /**
     * Picks the allocation payment interface. The option codes are the bank's request names, in
     * the same order as the two display names. With the default XPMTTRNRQ, isAllocationToCompany
     * returns false; only XFERTRNRQ makes it true.
     */
    private static final PropertyConfigItem CIB_DC_ALLOCATION = PropertyConfigItem.builder()
            .key("cib_dc_allocation")
            .mlName(new MultiLangEnumBridge("划拨支付接口选择", "BankBusinessConfig_10", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨支付接口选择:", "BankBusinessConfig_63", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)划拨集团支付接口：XPMTTRNRQ，默认方式", "BankBusinessConfig_64", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)划拨选择转账汇款接口：XFERTRNRQ", "BankBusinessConfig_65", "ebg-aqap-banks-cib-dc")

            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨集团支付接口", "BankBusinessConfig_14", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("划拨选择转账汇款接口", "BankBusinessConfig_15", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("XPMTTRNRQ","XFERTRNRQ"))
            .defaultValues(Lists.newArrayList("XPMTTRNRQ"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Picks how receipts are fetched. The key is RECEIPT_FORMAT, without the cib_dc prefix the
     * other keys use. The default stored value is FILE, so isReceiptMethod returns false until
     * someone selects XML.
     */
    private static final PropertyConfigItem CIB_DC_RECEIPT_FORMAT = PropertyConfigItem.builder()
            .key("RECEIPT_FORMAT")
            .mlName(new MultiLangEnumBridge("回单获取方式", "BankBusinessConfig_16", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("获取回单选用的方式:", "BankBusinessConfig_66", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式", "BankBusinessConfig_67", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)文件：通过获取银行推送的回单zip文件包获取，需要使用金蝶银企电子回单系统。", "BankBusinessConfig_68", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("报文", "BankBusinessConfig_20", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("文件", "BankBusinessConfig_21", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("XML","FILE"))
            .defaultValues(Lists.newArrayList("FILE"))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .build();

    /**
     * Picks the same-bank salary interface. The codes match the bank request names. With the
     * default RPAYOFFTRNRQ, isChooseNewSalary returns false; selecting ASYNPAYOFFTRNRQ makes it
     * true.
     */
    private static final PropertyConfigItem CIB_DC_SALARY_INTERFACE = PropertyConfigItem.builder()
            .key("cib_dc_salary_interface")
            .mlName(new MultiLangEnumBridge("代发工资接口选择", "BankBusinessConfig_22", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("同行代发工资接口选择:", "BankBusinessConfig_69", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)工资发放（RPAYOFFTRNRQ），默认方式", "BankBusinessConfig_70", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)异步代发工资（ASYNPAYOFFTRNRQ）", "BankBusinessConfig_71", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("工资发放（RPAYOFFTRNRQ）", "BankBusinessConfig_26", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("异步代发工资（ASYNPAYOFFTRNRQ）", "BankBusinessConfig_27", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("RPAYOFFTRNRQ","ASYNPAYOFFTRNRQ"))
            .defaultValues(Lists.newArrayList("RPAYOFFTRNRQ"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();
    
    /**
     * Its option codes keep the surrounding parentheses, for example "(RPAYOFFTRNRQ)". Code that
     * compares against this item must include the parentheses, unlike with
     * CIB_DC_SALARY_INTERFACE, whose codes have none.
     */
    private static final PropertyConfigItem cib_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_28", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_29", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)代发工资(RPAYOFFTRNRQ);", "BankBusinessConfig_72", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资(RPAYOFFTRNRQ)", "BankBusinessConfig_31", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("异步代发工资(ASYNPAYOFFTRNRQ)", "BankBusinessConfig_32", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("(RPAYOFFTRNRQ)","(ASYNPAYOFFTRNRQ)"))
            .defaultValues(Lists.newArrayList("(RPAYOFFTRNRQ)"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * A read-only salary flag that uses the inherited true/false lists with a default of true, so
     * the screen shows it fixed to yes.
     */
    private static final PropertyConfigItem cib_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_33", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_34", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * The cross-bank counterpart of cib_dc_SALARY_SAME_BANK: read-only, from the same true/false
     * lists, with a default of true.
     */
    private static final PropertyConfigItem cib_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_37", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_38", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")

            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * A read-only batch size offering one option, "100", used as display name, stored value and
     * default alike.
     */
    private static final PropertyConfigItem cib_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_39", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_40", "ebg-aqap-banks-cib-dc")))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only, with one option whose stored value and default are both "tobeAdd".
     */
    private static final PropertyConfigItem cib_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_41", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_42", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Built the same way as cib_dc_SALARY_DETAIL, with the single read-only value "tobeAdd".
     */
    private static final PropertyConfigItem cib_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_44", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_45", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * The match is exact and case-sensitive. The CIB_DC_ISONLINE default "normal" gives false, and
     * only the stored code "online" gives true. Reading a field declared further down is fine
     * here, because the method runs only after class initialization has built every static item.
     */
    public static boolean isOnlineRegister() {
        return "online".equals(CIB_DC_ISONLINE.getCurrentValue());
    }


    /**
     * Chooses which bank field fills bizRefNo when transaction details are queried. SRVRTID and
     * ATTACHINFO are the stored codes. ATTACHINFO is the default, so isAttachInfo returns true
     * unless this is changed.
     */
    private static final PropertyConfigItem CIB_DC_NOTENO = PropertyConfigItem.builder()
            .key("CIB_DC_NOTENO")
            .mlName(new MultiLangEnumBridge("业务参考号字段取值。", "BankBusinessConfig_80", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("业务参考号字段取值:", "BankBusinessConfig_180", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)柜台流水号：查询交易明细时，字段bizRefNo使用银行SRVRTID柜台流水号。", "BankBusinessConfig_81", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)银行交易流水号：查询交易明细时，字段bizRefNo使用银行返回的ATTACHINFO银行交易流水号,默认方式。", "BankBusinessConfig_82", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("柜台流水号", "BankBusinessConfig_83", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("银行交易流水号。", "BankBusinessConfig_84", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("SRVRTID","ATTACHINFO"))
            .defaultValues(Lists.newArrayList("ATTACHINFO"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The stored codes are the short forms "tqt" and "tpqt", not the interface names shown to the
     * user. Checks must compare against those codes; isDefaultBalInterface does this for "tqt".
     */
    private static final PropertyConfigItem CIB_DC_BAL_INTERFACE = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("定期户余额查询接口选择", "BankBusinessConfig_12", "ebg-aqap-banks-cib-dc"))
            .key("CIB_DC_BAL_INTERFACE")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("定期户余额查询接口选择：", "BankBusinessConfig_13", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)定期账户查询TIMEQUERYTRNRQ，默认选项；", "BankBusinessConfig_140", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)定期存款信息查询TIMEDEPOSITQUERYTRNRQ；", "BankBusinessConfig_150", "ebg-aqap-banks-cib-dc")

            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("定期账户查询TIMEQUERYTRNRQ", "BankBusinessConfig_160", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("定期存款信息查询TIMEDEPOSITQUERYTRNRQ", "BankBusinessConfig_170", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("tqt","tpqt"))
            .defaultValues(Lists.newArrayList("tqt"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The comparison ignores case. With the default "tqt" the result is true, and with "tpqt" it
     * is false.
     */
    public static boolean isDefaultBalInterface(){
        return "tqt".equalsIgnoreCase(CIB_DC_BAL_INTERFACE.getCurrentValue());
    }

    /**
     * Returns the raw stored code, "XML" or "FILE", that isReceiptMethod compares.
     */
    public static String getReceiptFormat() {
        return CIB_DC_RECEIPT_FORMAT.getCurrentValue();
    }


    /**
     * Chooses the bank-draft issuing mode, with stored codes "online" and "normal" and a default
     * of "normal". isOnlineRegister reads it.
     */
    private static final PropertyConfigItem CIB_DC_ISONLINE = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("银票出票方式", "BankBusinessConfig_46", "ebg-aqap-banks-cib-dc"))
            .key("CIB_DC_ISONLINE")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银票出票方式:", "BankBusinessConfig_75", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)在线融资出票", "BankBusinessConfig_76", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)普通出票，默认采用", "BankBusinessConfig_77", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("在线融资出票", "BankBusinessConfig_50", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("普通出票", "BankBusinessConfig_51", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("online","normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .type(BankPropertyConfigType.NOTE_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Looks up the value stored for this account number. If it is null or empty, the method throws
     * a service exception whose localized message names the account, instead of returning a blank
     * merchant number.
     */
    public static String getMrchnoByAcnt(String accNo) throws EBServiceException {
        String mrchno = MRCHNO.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(mrchno)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "代发其他：付款方账号[%s]对应的'商户号'为空,请进行维护.", "BankBusinessConfig_52",
                    "ebg-aqap-banks-cib-dc"), accNo));
        }
        return mrchno;
    }

    /**
     * Same pattern as getMrchnoByAcnt, applied to FIRMCODE. The error message identifies the
     * account as the payee side of a batch debit.
     */
    public static String getFirmCodeByAcnt(String accNo) throws EBServiceException {
        String firmcode = FIRMCODE.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(firmcode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "批扣业务付款：获取收款方(委托收款方)账号[%s]对应的'单位编号'为空,请进行维护.", "BankBusinessConfig_54",
                    "ebg-aqap-banks-cib-dc"), accNo));
        }
        return firmcode;
    }

    /**
     * Same pattern, applied to CONTRACTID. The message identifies the account as the payer side of
     * a batch debit.
     */
    public static String getContractIdByAcnt(String accNo) throws EBServiceException {
        String contractid = CONTRACTID.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(contractid)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "批扣业务付款：获取付款方（被托收方）账号[%s]对应的'合同号'为空,请进行维护.", "BankBusinessConfig_56",
                    "ebg-aqap-banks-cib-dc"), accNo));
        }
        return contractid;
    }

    /**
     * getCurrentValueAsBoolean converts the stored code from the inherited false/true lists, so
     * the default yields false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return cib_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * An exact, case-sensitive match on the stored code. The default ATTACHINFO gives true, and
     * SRVRTID gives false.
     */
    public static boolean isAttachInfo() {
        return "ATTACHINFO".equals(CIB_DC_NOTENO.getCurrentValue());
    }

    @Override
    public String getBankVersionID() {
        return "CIB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the items the parent class builds from these five flags. The list is then
        // extended in place, so it must be a list that accepts additions.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        // Appends only these ten items. The salary items declared above (SALARY_SELECT,
        // SALARY_SAME_BANK, SALARY_OTHER_BANK, SALARY_BATCH_SIZE, SALARY_DETAIL,
        // SALARY_DETAIL_BANK) are not in this list. Their order here is the order passed to the
        // framework.
        list.addAll(Lists.newArrayList(
                cib_dc_isAddKDFlagToPay,
                FIRMCODE,           // 批扣业务的收款单位的'单位编号'
                CONTRACTID,         // 批扣业务的付款方的'合同号'
                MRCHNO,             // 代发其他接口的的'商户号'
                CIB_DC_ALLOCATION,  // 划拨支付接口选择
                CIB_DC_RECEIPT_FORMAT,//回单获取方式
                CIB_DC_ISONLINE,//银票出票方式
                CIB_DC_SALARY_INTERFACE,    //代发工资接口选择
                CIB_DC_NOTENO,//业务参考号字段取值
                CIB_DC_BAL_INTERFACE//定期户余额查询接口选择
        ));
        // Passes the account-type display names and their stored codes as two lists matched by
        // position: the first display name goes with "normal" and the second with "fixed".
        specialAccNoTypeMl(list,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_58", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("定期户", "BankBusinessConfig_59", "ebg-aqap-banks-cib-dc")
                ),
                Lists.newArrayList(
                        "normal",
                        "fixed"
                ));
        // Returns the combined list, which now also includes whatever specialAccNoTypeMl did to
        // it.
        return list;
    }

    /***
     * @return true：划拨转账汇款接口 XFERTRNRQ; false:划拨集团支付接口 XPMTTRNRQ
     */
    public static boolean isAllocationToCompany() {
        // The comparison ignores case. Only XFERTRNRQ returns true; the default XPMTTRNRQ returns
        // false.
        return "XFERTRNRQ".equalsIgnoreCase(CIB_DC_ALLOCATION.getCurrentValue());
    }

    /***
     * @return true：通过报文获取回单 false：取回单文件包解析
     */
    public static boolean isReceiptMethod() {
        // The current code is the receiver of the comparison and the match ignores case, so "xml"
        // also counts. The default FILE returns false.
        return getReceiptFormat().equalsIgnoreCase("XML");
    }

    /*****
     * @return true:异步代发工资接口 ASYNPAYOFFTRNRQ; false:工资发放接口 RPAYOFFTRNRQ
     */
    public static boolean isChooseNewSalary() {
        // The comparison ignores case. The default RPAYOFFTRNRQ returns false.
        return "ASYNPAYOFFTRNRQ".equalsIgnoreCase(CIB_DC_SALARY_INTERFACE.getCurrentValue());
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Declares the two link-pay modes this bank version offers. A new list is built on every
        // call, so callers can change it without touching this class.
        return Lists.newArrayList(
                LinkPayConfig.NATIVE_LINK_PAY,
                LinkPayConfig.ALLOCATION_AND_PAY
        );
    }
}
