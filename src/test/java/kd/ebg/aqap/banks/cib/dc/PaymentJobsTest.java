/*
 * Runs the payment jobs end to end against the bank that BankStandInTest reloads for each test.
 * Payments are routed by PretreatmentImpl, the named class is instantiated by reflection and paid,
 * and outcomes are checked through payment states and bank balances. The assertions imply opening
 * balances of A1 5000000, A2 120000, A3 800000, P4 3000, P5 5000 and 250000 on the USD account.
 * Further tests pin the reply-to-state mapping, salary row codes, the KD purpose flag and the
 * three file upload paths.
 */
package kd.ebg.aqap.banks.cib.dc;

import static kd.ebg.aqap.common.entity.biz.status.PaymentState.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.ebg.aqap.banks.cib.dc.services.payment.PayPacker;
import kd.ebg.aqap.banks.cib.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.QueryPay_Public_Impl;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryCodeUtils;
import kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryQueryPayOffImpl;
import kd.ebg.aqap.banks.cib.dc.utils.BankUtils;
import kd.ebg.aqap.banks.cib.dc.utils.FileUtil;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

import netbank.firm.exception.DcfirmException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The payment jobs, routed and paid as the host does, against the bank stand-in (stubs/bank-data.json). */
class PaymentJobsTest extends BankStandInTest {
    /**
     * Accounts known to the test bank. The 6229 prefix marks the two personal ones, which
     * payment() treats as individual payees.
     */
    static final String A1 = "117010100100000001", A2 = "117010100100000002", A3 = "117010100100000003",
            P4 = "622908100100000004", P5 = "622908100100000005", USD = "117010100100000006";
    /**
     * Holder names by account. payment() decides same-bank by membership here, so any payee not
     * listed counts as another bank.
     */
    static final Map<String, String> NAMES = Map.of(A1, "华东集团有限公司", A2, "华东集团上海分公司", A3, "星河贸易有限公司",
            P4, "张三", P5, "李四", USD, "华东集团国际贸易有限公司");
    static final String PKG = "kd.ebg.aqap.banks.cib.dc.services.payment.";

    /**
     * Each call gets a fresh 18-digit detail sequence id and batch B1, so payments built together
     * share one package key. The payee name falls back to 王五, which the salary tests also use as a
     * name that does not match P5.
     */
    static PaymentInfo payment(String type, String use, String from, String to, String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setBatchSeqId("B1");
        p.setBankDetailSeqId(Sequence.gen18Sequence());
        p.setSubBizType(type);
        p.setUseCn(use);
        p.setExplanation(use);
        p.setAccNo(from);
        p.setAccName(NAMES.get(from));
        p.setIncomeAccNo(to);
        p.setIncomeAccName(NAMES.getOrDefault(to, "王五"));
        p.setIndividual(to.startsWith("6229"));
        p.setSameBank(NAMES.containsKey(to));
        p.setAmount(new BigDecimal(amount));
        return p;
    }

    /** The host's part: route each payment, instantiate the class named, pay the package. */
    static List<PaymentInfo> pay(PaymentInfo... ps) throws Exception {
        for (PaymentInfo p : ps) {
            // All payments must route to the same class, and the first payment's class then pays
            // them all.
            new PretreatmentImpl().appendData(p);
            assertEquals(ps[0].getImplClassName(), p.getImplClassName());
        }
        // Reflection needs a public no-argument constructor on the routed class.
        IPay impl = (IPay) Class.forName(ps[0].getImplClassName()).getDeclaredConstructor().newInstance();
        return impl.doBiz(new BankPayRequest(List.of(ps))).getPaymentInfos();
    }

    static PaymentState query(PaymentInfo p) {
        // Queries one payment in its own request and returns the state the inquiry set on it.
        return new QueryPay_Public_Impl().doBiz(new BankPayRequest(List.of(p))).getPaymentInfos().get(0).getState();
    }

    void assertBalances(String... accAndAmount) {
        for (int i = 0; i < accAndAmount.length; i += 2) {
            // setScale(2) is needed because BigDecimal.equals compares scale: 801000 must become
            // 801000.00 to equal the two-decimal balance the bank reports.
            assertEquals(new BigDecimal(accAndAmount[i + 1]).setScale(2), bank.balance(accAndAmount[i]), accAndAmount[i]);
        }
    }

    static void assertStates(List<PaymentInfo> ps, PaymentState... states) {
        assertEquals(List.of(states), ps.stream().map(PaymentInfo::getState).toList());
    }

    @ParameterizedTest
    @CsvSource({
            "pay_for_salary, 报销, true, true, , individual.IndividualPaymentImpl, true",
            "pay_for_salary, 工资, true, true, , salary.SalaryPaymentImpl, true",
            "pay_for_salary, 工资, true, true, cib_dc_salary_interface=ASYNPAYOFFTRNRQ, salarynew.SalaryPaymentImpl, true",
            "pay_for_salary, 工资, true, false, , salarynew.SalaryPaymentImpl, true",
            "pay_for_salary, 奖金, true, true, , , true",
            "pay_for_capital_allocation, 资金上划, false, true, , allocation.AllocationPaymentImpl, false",
            "pay_for_capital_allocation, 资金下拨, false, true, cib_dc_allocation=XFERTRNRQ, company.CompanyPaymentImpl, false",
            "pay, 工资, true, true, , salary.SalaryPaymentImpl, true",
            "pay, 资金下拨, false, true, , allocation.AllocationPaymentImpl, false",
            "pay, 货款, true, false, , individual.IndividualPaymentImpl, true",
            "pay, 货款, false, false, , company.CompanyPaymentImpl, false",
            "pay_for_linkPay, 货款, false, true, , linkpay.LinkPaymentImpl, ",
            "pay_for_overseaPay, 货款, false, false, , oversea.OverseaPayImpl, "})
    void routesEachBranch(String type, String use, boolean individual, boolean sameBank, String setting, String impl, String toIndividual) {
        // A setting cell such as cib_dc_allocation=XFERTRNRQ is split into key and value. An empty
        // cell arrives as null and leaves the settings the base class cleared.
        if (setting != null) set(setting.split("=")[0], setting.split("=")[1]);
        PaymentInfo p = payment(type, use, A1, A3, "1");
        p.setIndividual(individual);
        p.setSameBank(sameBank);
        new PretreatmentImpl().appendData(p);
        // An empty impl cell means no class is routed, as for pay_for_salary with 奖金. toIndividual
        // is compared as text and is null for linked and oversea payments.
        assertEquals(impl == null ? null : PKG + impl, p.getImplClassName());
        assertEquals(toIndividual, p.getToIndividual());
        // Every routed payment gets its package key from batch B1.
        assertEquals("batchSeqID=B1;", p.getPackageKey());
    }

    @Test
    void unknownSubBizTypeThrows() {
        // A sub-business type with no route fails at routing, and the message names the type.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> new PretreatmentImpl().appendData(payment("pay_for_draft", "货款", A1, A3, "1")));
        assertTrue(e.getMessage().contains("pay_for_draft"), e.getMessage());
    }

    @Test
    void companyTransferPays() throws Exception {
        // A1 goes from 5000000 to 4998979.50 after paying 1000 and 20.50, and A3 gains 1000. The
        // second payee is not in NAMES, so it goes interbank and still succeeds.
        assertStates(pay(payment("pay", "货款", A1, A3, "1000"), payment("pay", "货款", A1, "6222021001001234567", "20.5")), SUCCESS, SUCCESS);
        assertBalances(A1, "4998979.50", A3, "801000");
    }

    @Test
    void individualTransferPays() throws Exception {
        // P4 starts at 3000, so 200.50 brings it to 3200.50 and A1 to 4999799.50.
        assertStates(pay(payment("pay", "报酬", A1, P4, "200.50")), SUCCESS);
        assertBalances(A1, "4999799.50", P4, "3200.50");
    }

    @Test
    void allocationMovesFundsUpAndDown() throws Exception {
        // A2 sends 10000 up and gets 5000 back: A1 ends at 5000000 + 10000 - 5000 = 5005000, and
        // A2 at 120000 - 10000 + 5000 = 115000.
        assertStates(pay(payment("pay_for_capital_allocation", "资金上划", A2, A1, "10000")), SUCCESS);
        assertStates(pay(payment("pay_for_capital_allocation", "资金下拨", A1, A2, "5000")), SUCCESS);
        assertBalances(A1, "5005000", A2, "115000");
    }

    @Test
    void allocationGoesAsTransferWhenConfigured() throws Exception {
        set("cib_dc_allocation", "XFERTRNRQ");
        // With the setting, routing picks CompanyPaymentImpl, so the allocation travels as an
        // XFERTRNRQ.
        PaymentInfo p = payment("pay_for_capital_allocation", "资金下拨", A1, A3, "300");
        assertStates(pay(p), SUCCESS);
        assertEquals(CompanyPaymentImpl.class.getName(), p.getImplClassName());
        assertBalances(A1, "4999700", A3, "800300");
    }

    @Test
    void linkPayDrawsShortfallFromParent() throws Exception {
        // A2 holds 120000 and pays 150000. The 30000 shortfall comes from A1, which ends at
        // 4970000, while A2 ends at zero.
        assertStates(pay(payment("pay_for_linkPay", "货款", A2, A3, "150000")), SUCCESS);
        assertBalances(A2, "0", A1, "4970000", A3, "950000");
    }

    @Test
    void overseaPayInForeignCurrency() throws Exception {
        // The payee is not in NAMES, so the payment is interbank. Currency and SWIFT code are set
        // here because the oversea packer sends them.
        PaymentInfo p = payment("pay_for_overseaPay", "货款", USD, "GB29NWBK60161331926819", "1000");
        p.setCurrency("USD");
        p.setIncomeSwiftCode("NWBKGB2L");
        assertStates(pay(p), SUCCESS);
        assertBalances(USD, "249000");
    }

    @Test
    void sameBankSalaryGivesEachRowItsStatus() throws Exception {
        // Same payee account as the second row but a different name. The bank fails only this row,
        // and its 10 never leaves A1.
        PaymentInfo wrongName = payment("pay_for_salary", "工资", A1, P5, "10");
        wrongName.setIncomeAccName("王五");
        assertStates(pay(payment("pay_for_salary", "工资", A1, P4, "1000"), payment("pay_for_salary", "工资", A1, P5, "2000"), wrongName),
                SUCCESS, SUCCESS, FAIL);
        // Only the two good rows move money: A1 loses 3000, while P4 and P5 gain 1000 and 2000.
        assertBalances(A1, "4997000", P4, "4000", P5, "7000");
    }

    @Test
    void asyncSalaryUploadsItsFileAndIsQueriedOverTwoPages() throws Exception {
        set("cib_dc_salary_interface", "ASYNPAYOFFTRNRQ");
        PaymentInfo wrongName = payment("pay_for_salary", "工资", A1, P5, "10");
        wrongName.setIncomeAccName("王五");
        List<PaymentInfo> ps = pay(payment("pay_for_salary", "工资", A1, P4, "1000"), payment("pay_for_salary", "工资", A1, P5, "2000"), wrongName);
        // The asynchronous reply only acknowledges the batch, so all three are SUBMITED, and pack
        // has renumbered their detail ids 1 to 3.
        assertStates(ps, SUBMITED, SUBMITED, SUBMITED);
        assertEquals(List.of("1", "2", "3"), ps.stream().map(PaymentInfo::getBankDetailSeqId).toList());
        assertNotNull(ps.get(0).getBankBatchSeqId());
        // The query reads the per-row results, and the balances match the same-bank salary case.
        assertStates(new SalaryQueryPayOffImpl().doBiz(new BankPayRequest(ps)).getPaymentInfos(), SUCCESS, SUCCESS, FAIL);
        assertBalances(A1, "4997000", P4, "4000", P5, "7000");
        // Sign-on 0 but STATUS 2 with no body: the query leaves every payment UNKNOWN rather than
        // failing it.
        String refusedNoBody = "<FOX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>0</CODE></STATUS></SONRS></SIGNONMSGSRSV1><SECURITIES_MSGSRSV1>"
                + "<QUERYASYNPAYOFFTRANTRNRS><STATUS><CODE>2</CODE><MESSAGE>batch not found</MESSAGE></STATUS></QUERYASYNPAYOFFTRANTRNRS></SECURITIES_MSGSRSV1></FOX>";
        assertStates(new SalaryQueryPayOffImpl().parse(new BankPayRequest(ps), refusedNoBody).getPaymentInfos(), UNKNOWN, UNKNOWN, UNKNOWN);
    }

    @Test
    void queryPayGivesTheBanksResultAndUnknownForAStranger() throws Exception {
        // refused pays into the USD account, and stranger is never sent, so the bank has no record
        // of it.
        PaymentInfo paid = payment("pay", "货款", A1, A3, "1"), refused = payment("pay", "货款", A1, USD, "1"),
                stranger = payment("pay", "货款", A1, A3, "1");
        pay(paid, refused);
        // The inquiry reports the bank's record: the paid transfer succeeds, the refused one reads
        // FAIL, and an unknown reference gives UNKNOWN.
        assertEquals(List.of(SUCCESS, FAIL, UNKNOWN), List.of(query(paid), query(refused), query(stranger)));
    }

    @Test
    void fundsShortFailsAndMovesNothing() throws Exception {
        // P4 holds 3000, one cent short of the amount.
        PaymentInfo p = payment("pay", "货款", P4, P5, "3000.01");
        assertStates(pay(p), FAIL);
        // The bank's message is kept on the payment, and neither balance changes.
        assertEquals("insufficient funds", p.getBankRspMsg());
        assertBalances(P4, "3000", P5, "5000");
    }

    /** Pay (CompanyPaymentImpl) and query (QueryPay_Public_Impl) parse the same reply; refusals differ. */
    @ParameterizedTest
    @CsvSource({"0, 0, PAYOUT, SUCCESS, SUCCESS", "0, 0, FAIL, FAIL, FAIL", "0, 0, PENDING, SUBMITED, SUBMITED",
            "0, 2, , FAIL, UNKNOWN", "1, 0, , FAIL, UNKNOWN"})
    void repliesMapToState(String signOn, String status, String prc, PaymentState pay, PaymentState query) {
        // An empty prc cell arrives as null and is written into the reply as the text null. Those
        // rows are refused first, so the code is never read.
        String reply = "<FOX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>" + signOn + "</CODE></STATUS></SONRS></SIGNONMSGSRSV1>"
                + "<SECURITIES_MSGSRSV1><XFERTRNRS><TRNUID>1</TRNUID><STATUS><CODE>" + status + "</CODE></STATUS><XFERRS>"
                + "<XFERPRCSTS><XFERPRCCODE>" + prc + "</XFERPRCCODE></XFERPRCSTS></XFERRS></XFERTRNRS></SECURITIES_MSGSRSV1></FOX>";
        // A bare PaymentInfo is enough here because parse only sets state on it.
        BankPayRequest request = new BankPayRequest(List.of(new PaymentInfo()));
        assertEquals(pay, new CompanyPaymentImpl().parse(request, reply).getPaymentInfos().get(0).getState());
        assertEquals(query, new QueryPay_Public_Impl().parse(request, reply).getPaymentInfos().get(0).getState());
    }

    @ParameterizedTest
    @CsvSource({"0, SUCCESS", "1, FAIL", "2, SUBMITED", "9, UNKNOWN"})
    void salaryRowStatuses(String status, PaymentState state) {
        PaymentInfo p = new PaymentInfo();
        SalaryCodeUtils.setPaymentInfoStatus(p, status, "msg");
        assertEquals(state, p.getState());
    }

    @Test
    void kdFlagEndsPurposeWhenSwitchedOn() throws Exception {
        PaymentInfo p = payment("pay", "货款", A1, A3, "1");
        // Without the setting, the purpose is just the explanation. With it, KD and the detail
        // sequence id follow, and the bank still accepts the payment.
        assertTrue(PayPacker.packXfer(p, false).contains("<PURPOSE>货款</PURPOSE>"));
        set("cib_dc_isAddKDFlagToPay", "true");
        assertTrue(PayPacker.packXfer(p, false).contains("<PURPOSE>货款KD" + p.getBankDetailSeqId() + "</PURPOSE>"));
        assertStates(pay(p), SUCCESS);
    }

    File file() throws Exception {
        // Each file gets a unique name under target and one row in the async salary file format.
        File f = new File("target/upload-" + Sequence.gen18Sequence() + ".txt");
        Files.writeString(f.toPath(), "1|622908100100000004|张三|1.00|工资\n", StandardCharsets.UTF_8);
        return f;
    }

    void assertUploaded(Callable<String> upload, File f) throws Exception {
        // The id the upload returns must fetch back exactly the bytes that were written.
        assertArrayEquals(Files.readAllBytes(f.toPath()), bank.getFile(upload.call()));
    }

    @Test
    void fileUtilUploadsOverTheFilePort() throws Exception {
        File f = file();
        assertUploaded(() -> FileUtil.getInstance().uploadFile(f), f);
        Files.writeString(f.toPath(), "");
        assertThrows(DcfirmException.class, () -> FileUtil.getInstance().uploadFile(f)); // the bank refuses an empty transfer
    }

    @Test
    void fileUtilUploadsOverHttp() throws Exception {
        File f = file();
        assertUploaded(() -> FileUtil.getInstance().uploadFileByHttp(f), f);
    }

    @Test
    void bankUtilsUploadsThroughTheSdk() throws Exception {
        File f = file();
        assertUploaded(() -> BankUtils.uploadFile(f), f);
    }

    @Test
    void fileUtilNeedsFilePortAndContractPath() throws Exception {
        File f = file();
        Map<String, String> parameters = EBContext.getContext().getBankParameters();
        // With fileport removed, the upload fails naming that port. Restoring it before removing
        // contractPath makes the second failure come from the path alone.
        String port = parameters.remove("fileport");
        assertTrue(assertThrows(EBServiceException.class, () -> FileUtil.getInstance().uploadFile(f)).getMessage().contains("文件传输端口号"));
        parameters.put("fileport", port);
        parameters.remove("contractPath");
        assertTrue(assertThrows(EBServiceException.class, () -> FileUtil.getInstance().uploadFile(f)).getMessage().contains("前置机文件上传路径"));
    }
}
