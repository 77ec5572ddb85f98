/*
 * Runs each CIB DC query job against the bank object inherited from BankStandInTest and compares
 * the parsed results with figures from its data. The jobs covered are today's and historical
 * balance, today's and historical details, the monthly statement and balance reconciliation.
 * Helpers build requests (bal, det), wrap hand-written bodies in a status envelope (reply, stmt)
 * and chain the reconciliation calls (statement, then submitAndQuery). Values changed with set()
 * decide the account type, the balance message sent and the reference field read, so tests that
 * need a time-deposit account set acc_type first. The first group exercises one job each; the
 * second checks paging, switches and refusals.
 */
package kd.ebg.aqap.banks.cib.dc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.List;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.banks.cib.dc.services.balance.*;
import kd.ebg.aqap.banks.cib.dc.services.balancereconciliation.*;
import kd.ebg.aqap.banks.cib.dc.services.detail.*;
import kd.ebg.aqap.business.balance.bank.*;
import kd.ebg.aqap.business.balancereconciliation.bank.*;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The query jobs against the bank stand-in loaded from stubs/bank-data.json. Expected figures follow
 * from that file: A2's balance 120000.00 less its later movements; FIX's deposits CNY 1000000.00,
 * 500000.00 | USD 100000.00, CNY 250000.50 (two per TIMEQUERY page); details come three per page.
 */
class QueryJobsTest extends BankStandInTest {
    /**
     * A1 is compared with the bank's live balance, and A2 carries the history used for balances,
     * details and statements. FIX is only handled as a fixed account once acc_type for it is set
     * to fixed.
     */
    static final String A1 = "117010100100000001", A2 = "117010100100000002", FIX = "117010100100000007";
    /**
     * First day of the history ranges; tests query from here to 1, 2 or 29 days later.
     */
    static final LocalDate NOV1 = LocalDate.of(2026, 11, 1);

    /**
     * Start and end are both today, as the current-balance jobs query today.
     */
    static BankBalanceRequest bal(String accNo, String cur) {
        return new BankBalanceRequest(new BankAcnt(accNo), cur, LocalDate.now(), LocalDate.now());
    }

    /**
     * Reads only the first BalanceInfo, so in the paged tests it gives that page's sum, e.g.
     * 1500000.00 for the first fixed page.
     */
    static String amount(EBBankBalanceResponse r) {
        return r.getBalances().get(0).getCurrentBalance().toPlainString();
    }

    static BankDetailRequest det(String accNo, LocalDate from, LocalDate to) {
        return new BankDetailRequest(new BankAcnt(accNo), from, to);
    }

    /** A reply with sign-on and STATUS 0 around the given *TRNRS body. */
    static String reply(String trnRs, String body) {
        // Both the sign-on STATUS and the transaction STATUS carry code 0, so a parser gets past
        // its status checks and reaches the body; TRNUID is always 1.
        return "<FOX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>0</CODE></STATUS></SONRS></SIGNONMSGSRSV1><SECURITIES_MSGSRSV1><" + trnRs
                + "><TRNUID>1</TRNUID><STATUS><CODE>0</CODE></STATUS>" + body + "</" + trnRs + "></SECURITIES_MSGSRSV1></FOX>";
    }

    /**
     * Builds a one-row statement for accNo with `more` pasted into the TRANLIST tag: " MORE=\"Y\""
     * announces another page and "" leaves MORE out. The row carries SRVRTID S9 and ATTACHINFO A9.
     */
    static String stmt(String accNo, String more) {
        return reply("SCUSTSTMTTRNRS", "<SCUSTSTMTRS><CURDEF>CNY</CURDEF><ACCTFROM><ACCTID>" + accNo + "</ACCTID></ACCTFROM><TRANLIST"
                + more + "><STMTTRN><SRVRTID>S9</SRVRTID><TRNTYPE>DEBIT</TRNTYPE><DTACCT>2026-11-01 08:00:00</DTACCT><TRNAMT>1.00</TRNAMT>"
                + "<BALAMT>2.00</BALAMT><ATTACHINFO>A9</ATTACHINFO></STMTTRN></TRANLIST></SCUSTSTMTRS>");
    }

    /**
     * Requires exactly one detail for the month; callers then submit, query or alter that same
     * object.
     */
    static BalanceReconciliationDetail statement(String accNo, String month) {
        List<BalanceReconciliationDetail> l = new BalanceStatementImpl().doBiz(new BankBalanceStatementRequest(accNo, "CNY", month)).getDetails();
        assertEquals(1, l.size());
        return l.get(0);
    }

    /**
     * Asserts the submission comes back SUBMITED, then returns whatever state the follow-up query
     * gives, so callers can expect SUCCESS, FAIL or still SUBMITED.
     */
    static BalanceReconciliationState submitAndQuery(BalanceReconciliationDetail d) {
        assertEquals(BalanceReconciliationState.SUBMITED, new BalanceReconciliationImpl().doBiz(new BankBalanceReconciliationRequest(d)).getDetail().getState());
        return new QueryBalanceReconciliationImpl().doBiz(new BankQueryBalanceReconciliationRequest(d)).getDetail().getState();
    }

    /**
     * Checks both the exception type and that its message contains text; the message is also
     * passed as the failure text so a mismatch shows it.
     */
    static void throwsWith(String text, Executable job) {
        String message = assertThrows(EBServiceException.class, job).getMessage();
        assertTrue(message.contains(text), message);
    }

    // ---- one test per job ----

    @Test
    void businessParametersFollowSettings() {
        // Pins the keys and their order as the business config declares them.
        assertEquals(List.of("cib_dc_isAddKDFlagToPay", "firm_code", "contract_id", "mrchno", "cib_dc_allocation", "RECEIPT_FORMAT",
                "CIB_DC_ISONLINE", "cib_dc_salary_interface", "CIB_DC_NOTENO", "CIB_DC_BAL_INTERFACE", "acc_type"),
                new BankBusinessConfig().getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).toList());
        // Defaults: the first five switches read false, attach-info and the default balance
        // interface read true, and A1's type is normal.
        assertEquals(List.of(false, false, false, false, false, true, true, "normal"), readers());
        set("cib_dc_isAddKDFlagToPay", "true");
        set("cib_dc_allocation", "XFERTRNRQ");
        set("RECEIPT_FORMAT", "XML");
        set("cib_dc_salary_interface", "ASYNPAYOFFTRNRQ");
        set("CIB_DC_ISONLINE", "online");
        set("CIB_DC_NOTENO", "SRVRTID");
        set("CIB_DC_BAL_INTERFACE", "tpqt");
        set("acc_type." + A1, "fixed");
        // Each value set above flips its reader; for example CIB_DC_NOTENO=SRVRTID turns
        // isAttachInfo false and CIB_DC_BAL_INTERFACE=tpqt turns isDefaultBalInterface false.
        assertEquals(List.of(true, true, true, true, true, false, false, "fixed"), readers());

        // With no per-account value the lookups throw, and the message names the account.
        throwsWith(A1, () -> BankBusinessConfig.getMrchnoByAcnt(A1));
        throwsWith(A1, () -> BankBusinessConfig.getFirmCodeByAcnt(A1));
        throwsWith(A1, () -> BankBusinessConfig.getContractIdByAcnt(A1));
        set("mrchno." + A1, "M1");
        set("firm_code." + A1, "F1");
        set("contract_id." + A1, "C1");
        assertEquals(List.of("M1", "F1", "C1"), List.of(BankBusinessConfig.getMrchnoByAcnt(A1),
                BankBusinessConfig.getFirmCodeByAcnt(A1), BankBusinessConfig.getContractIdByAcnt(A1)));
        // The values are keyed per account, so setting them for A1 leaves A2 still failing.
        throwsWith(A2, () -> BankBusinessConfig.getMrchnoByAcnt(A2));
    }

    private static List<Object> readers() {
        return List.of(BankBusinessConfig.isAddKDFlagToPay(), BankBusinessConfig.isAllocationToCompany(), BankBusinessConfig.isReceiptMethod(),
                BankBusinessConfig.isChooseNewSalary(), BankBusinessConfig.isOnlineRegister(), BankBusinessConfig.isAttachInfo(),
                BankBusinessConfig.isDefaultBalInterface(), BankAcntPropertyConfig.getAccType(A1));
    }

    @Test
    void todayBalanceOfNormalAccount() {
        // A1 is a normal account, so its current and available balances both equal the bank's live
        // balance.
        BalanceInfo b = new BalanceImpl().doBiz(bal(A1, "CNY")).getBalances().get(0);
        assertEquals(bank.balance(A1), b.getCurrentBalance());
        assertEquals(bank.balance(A1), b.getAvailableBalance());
        assertEquals("CNY", b.getBankCurrency());
        assertEquals(A1, b.getBankAcnt().getAccNo());
    }

    @Test
    void fixedBalanceIsSumOfDepositsInRequestedCurrency() {
        set("acc_type." + FIX, "fixed");
        // All CNY deposits over both pages are summed: 1000000.00 + 500000.00 + 250000.50 =
        // 1750000.50. The USD deposit only counts in a USD request.
        assertEquals("1750000.50", amount(new BalanceImpl().doBiz(bal(FIX, "CNY"))));
        assertEquals("100000.00", amount(new BalanceImpl().doBiz(bal(FIX, "USD"))));
    }

    @Test
    void historyBalanceIsClosingBalancePerDay() {
        // Two days are asked for and one closing balance comes back for each.
        List<BalanceInfo> l = new HisBalanceImpl().doBiz(new BankBalanceRequest(new BankAcnt(A2), "CNY", NOV1.plusDays(1), NOV1.plusDays(2))).getBalances();
        // The two closings differ by 35000.00, the credit the history detail test finds on 3
        // November.
        assertEquals(List.of("153500.50", "188500.50"), l.stream().map(b -> b.getCurrentBalance().toPlainString()).toList());
        // Each day's balance is stamped at 23:59:59 of that day.
        assertEquals(LocalDateTime.of(2026, 11, 2, 23, 59, 59), l.get(0).getBalanceDateTime());
        assertEquals(A2, l.get(1).getBankAcnt().getAccNo());
    }

    @Test
    void todayDetailsShowTodaysTransfer() {
        // Hands a transfer of 1000.00 from A1 directly to the bank object, so A2 gets a movement
        // dated today.
        bank.answer(CIB_DC_Parser.parseString2Root("<XFERTRNRQ><TRNUID>T1</TRNUID><XFERRQ><XFERINFO><ACCTFROM><ACCTID>" + A1
                + "</ACCTID></ACCTFROM><ACCTTO><ACCTID>" + A2 + "</ACCTID></ACCTTO><TRNAMT>1000.00</TRNAMT><PURPOSE>货款</PURPOSE>"
                + "</XFERINFO></XFERRQ></XFERTRNRQ>"), StandardCharsets.UTF_8);
        List<DetailInfo> l = new DetailImpl().detail(det(A2, LocalDate.now(), LocalDate.now())).getDetails();
        assertEquals(1, l.size());
        DetailInfo d = l.get(0);
        // A2 shows a 1000.00 credit and zero debit, and its balance goes from 120000.00 to
        // 121000.00. The payer A1 and its name appear as the other side.
        assertEquals(List.of(A2, "CNY", "1000.00", "0", "121000.00", "货款", A1, "华东集团有限公司"), List.of(d.getAccNo(), d.getCurrency(),
                d.getCreditAmount().toPlainString(), d.getDebitAmount().toPlainString(), d.getBalance().toPlainString(), d.getExplanation(),
                d.getOppAccNo(), d.getOppAccName()));
        assertEquals(LocalDate.now(), d.getTransTime().toLocalDate());
        // Under default settings the reference comes from ATTACHINFO, whose values start with A.
        assertTrue(d.getBizRefNo().startsWith("A"));
    }

    @Test
    void historyDetailsComeOverTwoPages() {
        DetailImpl impl = new DetailImpl();
        // Four transactions at three per page make two pages, and hisDetail gathers both.
        List<DetailInfo> l = impl.hisDetail(det(A2, NOV1, NOV1.plusDays(29))).getDetails();
        // Each row's balance goes with its own credit or debit; e.g. the first row, 188500.50,
        // comes with a 35000.00 credit at 11:20 on 3 November.
        assertEquals(List.of("188500.50", "108500.50", "100000.00", "120000.00"), l.stream().map(d -> d.getBalance().toPlainString()).toList());
        assertEquals(List.of("35000.00", "0", "0", "20000.00"), l.stream().map(d -> d.getCreditAmount().toPlainString()).toList());
        assertEquals(List.of("0", "80000.00", "8500.50", "0"), l.stream().map(d -> d.getDebitAmount().toPlainString()).toList());
        assertEquals(LocalDateTime.of(2026, 11, 3, 11, 20), l.get(0).getTransTime());
        assertEquals("上海宏达电子有限公司", l.get(3).getOppAccName());
        // After the second page the job reports the last page.
        assertTrue(impl.isLastPage());
    }

    @Test
    void statementGivesMonthEndBalanceAndBillNo() {
        BalanceReconciliationDetail d = statement(A2, "2026-10");
        // The statement number is B, then the month as yyyyMM, then the account. The balance is
        // A2's closing balance at the end of October.
        assertEquals(List.of(A2, "CNY", "2026-10", "153500.50", "B202610" + A2),
                List.of(d.getAccNo(), d.getCurrency(), d.getMonth(), d.getBalance(), d.getStatementNo()));
    }

    @Test
    void reconciliationSubmittedThenQueried() {
        BalanceReconciliationDetail d = statement(A2, "2026-10");
        assertEquals(BalanceReconciliationState.SUCCESS, submitAndQuery(d));
        // After the round trip, d holds the bank reference under sys key "ref" and result code 1.
        assertNotNull(d.getSys("ref"));
        assertEquals("1", d.getResultCode());
        // A freshly fetched statement was never submitted, so querying it is refused with a
        // message containing "not found".
        throwsWith("not found", () -> new QueryBalanceReconciliationImpl().doBiz(new BankQueryBalanceReconciliationRequest(statement(A2, "2026-10"))));
    }

    // ---- the rules ----

    @Test
    void fixedBalanceComesInTwoPages() {
        set("acc_type." + FIX, "fixed");
        // Pages are driven by hand: "0" starts the first request and each process call handles one
        // page.
        BalanceImpl impl = new BalanceImpl();
        impl.setCurrentPage("0");
        // The first page holds the two CNY deposits, 1000000.00 + 500000.00 = 1500000.00, and more
        // pages follow.
        assertEquals("1500000.00", amount(impl.process(bal(FIX, "CNY"))));
        assertFalse(impl.isLastPage());
        // The second page holds USD 100000.00 and CNY 250000.50, so the CNY sum is 250000.50 and
        // paging ends.
        assertEquals("250000.50", amount(impl.process(bal(FIX, "CNY"))));
        assertTrue(impl.isLastPage());
    }

    @Test
    void detailPagingEndsOnAReplyWithoutMoreY() {
        DetailImpl impl = new DetailImpl();
        // Starts from the first page tag; a reply marked MORE="Y" advances the page to "2".
        impl.setCurrentPage(DetailPage.getFirstPageTag());
        assertEquals(1, impl.parse(det(A2, NOV1, NOV1), stmt(A2, " MORE=\"Y\"")).getDetails().size());
        assertEquals("2", impl.getCurrentPage());
        assertFalse(impl.isLastPage());
        // A reply with no MORE attribute ends the paging.
        impl.parse(det(A2, NOV1, NOV1), stmt(A2, ""));
        assertTrue(impl.isLastPage());
        // An explicit MORE="N" also yields a last-page tag.
        assertTrue(DetailPage.isLastPage(DetailPage.getNextPageTag(stmt(A2, " MORE=\"N\""), "2")));
    }

    @Test
    void balInterfaceSwitchSendsTimeDepositQueryOnce() {
        set("acc_type." + FIX, "fixed");
        BalanceImpl impl = new BalanceImpl();
        impl.setCurrentPage("0");
        // Under the default setting the paged TIMEQUERYTRNRQ is built.
        assertTrue(impl.pack(bal(FIX, "CNY")).contains("<TIMEQUERYTRNRQ>"));
        set("CIB_DC_BAL_INTERFACE", "tpqt");
        // After switching to tpqt, the same pack call builds TIMEDEPOSITQUERYTRNRQ instead.
        assertTrue(impl.pack(bal(FIX, "CNY")).contains("<TIMEDEPOSITQUERYTRNRQ>"));
        // That message returns every deposit unpaged, so one call sums to 1750000.50 and the page
        // stays "0".
        assertEquals("1750000.50", amount(impl.doBiz(bal(FIX, "CNY"))));
        assertEquals("0", impl.getCurrentPage());
    }

    @Test
    void noteNoSwitchPicksBizRefNoField() {
        // The same range is queried twice, before and after CIB_DC_NOTENO is switched.
        List<DetailInfo> attach = new DetailImpl().hisDetail(det(A2, NOV1, NOV1.plusDays(2))).getDetails();
        set("CIB_DC_NOTENO", "SRVRTID");
        List<DetailInfo> srvrt = new DetailImpl().hisDetail(det(A2, NOV1, NOV1.plusDays(2))).getDetails();
        assertTrue(attach.get(0).getBizRefNo().matches("A\\d+"));
        // Both reference fields share the same digits, so swapping the A prefix for S turns one
        // into the other.
        assertEquals("S" + attach.get(0).getBizRefNo().substring(1), srvrt.get(0).getBizRefNo());
    }

    @Test
    void refusedSignOnFailsEveryQuery() {
        set("acc_type." + FIX, "fixed");
        set("CIB_DC_BAL_INTERFACE", "tpqt");
        // A wrong userpass makes the sign-on fail. Every job then throws, including the
        // fixed-account deposit query under tpqt.
        EBContext.getContext().getBankParameters().put("userpass", "wrong");
        assertThrows(EBServiceException.class, () -> new BalanceImpl().doBiz(bal(A1, "CNY")));
        assertThrows(EBServiceException.class, () -> new BalanceImpl().doBiz(bal(FIX, "CNY")));
        assertThrows(EBServiceException.class, () -> new DetailImpl().detail(det(A2, NOV1, NOV1)));
    }

    @Test
    void replyForAnotherAccountIsRejected() {
        // Replies naming FIX or A2 for a request about A1 are refused with a message containing
        // 不一致.
        throwsWith("不一致", () -> TIMEDEPOSITQUERYTRNRQ.parse(bal(A1, "CNY"), reply("TIMEDEPOSITQUERYTRNRS",
                "<RSBODY><CONTENT><ACCTID>" + FIX + "</ACCTID><CURRENCY>CNY</CURRENCY><BALAMT>1.00</BALAMT></CONTENT></RSBODY>")));
        throwsWith("不一致", () -> new DetailParser().parseDetail(det(A1, NOV1, NOV1), stmt(A2, "")));
    }

    @Test
    void historyBalanceOfFixedAccountIsRefused() {
        set("acc_type." + FIX, "fixed");
        // History balance is refused for a fixed account with a message containing 定期户.
        throwsWith("定期户", () -> new HisBalanceImpl().doBiz(bal(FIX, "CNY")));
    }

    @Test
    void reconciliationResults() {
        // The current month's statement is accepted but its query still returns SUBMITED.
        assertEquals(BalanceReconciliationState.SUBMITED, submitAndQuery(statement(A2, YearMonth.now().toString())));
        BalanceReconciliationDetail other = statement(A2, "2026-10");
        // A statement number that names A1 on A2's statement makes the query return FAIL.
        other.setStatementNo("B202610" + A1);
        assertEquals(BalanceReconciliationState.FAIL, submitAndQuery(other));

        // A reply with RECONCILE_RESULT 9 sets the detail's own state to UNKNOWN.
        new QueryBalanceReconciliationImpl().parse(new BankQueryBalanceReconciliationRequest(other), reply("BALANCECHECKQUERYTRNRS",
                "<RSBODY><RECONCILE_RESULT>9</RECONCILE_RESULT><RECONCILE_ACCOUNT_CURRENCY>CNY</RECONCILE_ACCOUNT_CURRENCY></RSBODY>"));
        assertEquals(BalanceReconciliationState.UNKNOWN, other.getState());
    }
}
