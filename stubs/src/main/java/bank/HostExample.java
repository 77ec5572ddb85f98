/*
 * The start: an example that does the bank-gateway host's part around the plug-in, and no more.
 * It starts the bank front-end stand-in on the shipped data file, hands the plug-in the bank
 * parameters and business settings of stubs/example.properties, runs each job once and prints
 * one "job: result" line per result. It exits non-zero when a job throws.
 */
package bank;

import com.google.common.collect.Lists;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cib.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.cib.dc.services.balancereconciliation.BalanceReconciliationImpl;
import kd.ebg.aqap.banks.cib.dc.services.balancereconciliation.BalanceStatementImpl;
import kd.ebg.aqap.banks.cib.dc.services.balancereconciliation.QueryBalanceReconciliationImpl;
import kd.ebg.aqap.banks.cib.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.QueryPay_Public_Impl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryQueryPayOffImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.BankQueryBalanceReconciliationRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Loads stubs/example.properties, starts both servers on loopback, and copies the connection
 * values and the param. and biz. keys into the shared EBContext. It then runs each job through
 * run, which counts failures instead of stopping. Both servers are stopped before the exit code is
 * chosen.
 */
public class HostExample {
    private static final Properties SETTINGS = new Properties();
    private static int failures;

    public static void main(String[] args) throws Exception {
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/example.properties"))) {
            SETTINGS.load(reader);
        }
        Bank bank = Bank.load(Path.of(get("bank.data")));
        BankServer server = new BankServer(bank, get("bank.cid"), get("bank.userid"), get("bank.userpass"));
        FilePortServer filePort = new FilePortServer(bank);
        EBContext context = EBContext.getContext();
        context.setCustomID(get("customid"));
        Map<String, String> parameters = context.getBankParameters();
        parameters.put("ip", "127.0.0.1");
        // The bound port is passed on, so a configured port of 0 still gives the plug-in a working
        // port.
        parameters.put("port", String.valueOf(server.start(Integer.parseInt(get("bank.port")))));
        parameters.put("fileport", String.valueOf(filePort.start(Integer.parseInt(get("bank.fileport")))));
        parameters.put("cid", get("bank.cid"));
        parameters.put("userid", get("bank.userid"));
        parameters.put("userpass", get("bank.userpass"));
        for (String key : SETTINGS.stringPropertyNames()) {
            if (key.startsWith("param.")) parameters.put(key.substring(6), get(key));
            if (key.startsWith("biz.")) context.getBusinessSettings().put(key.substring(4), get(key));
        }
        try {
            for (PropertyConfigItem item : new BankBusinessConfig().getAllPropertyConfigItems()) {
                print("business parameter " + item.getKey(), item.getCurrentValue());
            }
            runJobs();
        } finally {
            server.stop();
            filePort.stop();
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    private static void runJobs() {
        String account = get("job.account");
        LocalDate today = LocalDate.now();
        LocalDate from = LocalDate.parse(get("job.from"));
        run("today balance " + account, () -> balance(account, "CNY"));
        run("fixed balance " + get("job.fixed"), () -> balance(get("job.fixed"), "CNY"));
        run("history balance " + account, () -> {
            StringBuilder days = new StringBuilder();
            for (BalanceInfo b : new HisBalanceImpl().doBiz(new BankBalanceRequest(new BankAcnt(account), "CNY", today.minusDays(3), today.minusDays(1))).getBalances()) {
                days.append(b.getBalanceDateTime().toLocalDate()).append('=').append(b.getCurrentBalance()).append(' ');
            }
            return days.toString();
        });
        run("details " + account + " since " + from, () -> {
            StringBuilder lines = new StringBuilder();
            for (DetailInfo d : new DetailImpl().hisDetail(new BankDetailRequest(new BankAcnt(account), from, today)).getDetails()) {
                lines.append("\n  ").append(d.getTransTime()).append(d.getCreditAmount() != null && d.getCreditAmount().signum() > 0 ? " +" + d.getCreditAmount() : " -" + d.getDebitAmount())
                        .append(" balance ").append(d.getBalance()).append(' ').append(d.getOppAccName()).append(" ref ").append(d.getBizRefNo());
            }
            return lines.toString();
        });
        List<BalanceReconciliationDetail> statement = new ArrayList<>();
        run("statement " + account + " " + get("job.month"), () -> {
            statement.addAll(new BalanceStatementImpl().doBiz(new BankBalanceStatementRequest(account, "CNY", get("job.month"))).getDetails());
            // When the bank returns no statement details, get(0) throws here, and the two
            // reconciliation jobs, which read the same list, fail as well.
            BalanceReconciliationDetail d = statement.get(0);
            return "bill " + d.getStatementNo() + " month " + d.getMonth() + " balance " + d.getBalance();
        });
        run("reconciliation submitted", () -> {
            BalanceReconciliationDetail d = new BalanceReconciliationImpl().doBiz(new BankBalanceReconciliationRequest(statement.get(0))).getDetail();
            return d.getState() + " " + d.getResultMsg();
        });
        run("reconciliation queried", () -> {
            BalanceReconciliationDetail d = new QueryBalanceReconciliationImpl().doBiz(new BankQueryBalanceReconciliationRequest(statement.get(0))).getDetail();
            return d.getState() + " " + d.getResultMsg();
        });
        runPayments();
    }

    /** Routes the payments, pays each package with the class routing named, then queries them. */
    private static void runPayments() {
        Map<String, List<PaymentInfo>> packages = new LinkedHashMap<>();
        TreeSet<String> payers = new TreeSet<>();
        for (String key : new TreeSet<>(SETTINGS.stringPropertyNames())) {
            if (!key.startsWith("pay.")) continue;
            // Each pay.<batch> value holds ten or eleven comma-separated fields in the order that
            // payment reads them, and the second dot segment of the key becomes the batch id.
            PaymentInfo p = payment(key.split("\\.")[1], get(key).split(","));
            payers.add(p.getAccNo() + "," + p.getCurrency());
            run("route " + key, () -> {
                new PretreatmentImpl().appendData(p);
                // Payments that share a package key and implementation class are collected into
                // one list and paid in one call. Keys are walked in sorted order, so the packages
                // keep that order.
                packages.computeIfAbsent(p.getPackageKey() + p.getImplClassName(), k -> new ArrayList<>()).add(p);
                return p.getImplClassName();
            });
        }
        for (List<PaymentInfo> payments : packages.values()) {
            String impl = payments.get(0).getImplClassName();
            run("pay " + payments.get(0).getBatchSeqId(), () -> {
                ((IPay) Class.forName(impl).getDeclaredConstructor().newInstance()).doBiz(new BankPayRequest(payments));
                return states(payments);
            });
            if (impl.equals(SalaryPaymentImpl.class.getName())) {
                run("query " + payments.get(0).getBatchSeqId(), () -> {
                    new SalaryQueryPayOffImpl().doBiz(new BankPayRequest(payments));
                    return states(payments);
                });
            } else if (!impl.contains(".salary.")) {
                run("query " + payments.get(0).getBatchSeqId(), () -> {
                    QueryPay_Public_Impl query = new QueryPay_Public_Impl();
                    Lists.partition(payments, query.getBatchSize()).forEach(part -> query.doBiz(new BankPayRequest(part)));
                    return states(payments);
                });
            }
        }
        for (String payer : payers) {
            String[] acc = payer.split(",");
            run("balance after payments " + acc[0], () -> balance(acc[0], acc[1]));
        }
    }

    private static PaymentInfo payment(String batch, String[] f) {
        PaymentInfo p = new PaymentInfo();
        p.setBatchSeqId(batch);
        p.setBankDetailSeqId(Sequence.gen18Sequence());
        p.setSubBizType(f[0]);
        p.setUseCn(f[1]);
        p.setExplanation(f[1]);
        p.setIndividual(Boolean.parseBoolean(f[2]));
        p.setSameBank(Boolean.parseBoolean(f[3]));
        p.setAccNo(f[4]);
        p.setAccName(f[5]);
        p.setIncomeAccNo(f[6]);
        p.setIncomeAccName(f[7]);
        p.setAmount(new BigDecimal(f[8]));
        p.setCurrency(f[9]);
        if (f.length > 10) p.setIncomeSwiftCode(f[10]);
        return p;
    }

    private static String states(List<PaymentInfo> payments) {
        StringBuilder s = new StringBuilder();
        for (PaymentInfo p : payments) {
            s.append(p.getIncomeAccName()).append(' ').append(p.getAmount()).append(' ').append(p.getState()).append(' ')
                    .append(p.getBankRspMsg() == null ? "" : p.getBankRspMsg()).append("; ");
        }
        return s.toString();
    }

    private static String balance(String accNo, String currency) {
        BalanceInfo b = new BalanceImpl().doBiz(new BankBalanceRequest(new BankAcnt(accNo), currency, null, null)).getBalances().get(0);
        return b.getBankCurrency() + " " + b.getCurrentBalance() + (b.getAvailableBalance() == null ? "" : " available " + b.getAvailableBalance());
    }

    private static void run(String job, Callable<Object> work) {
        try {
            print(job, work.call());
        } catch (Exception e) {
            failures++;
            print(job, "FAILED " + e);
        }
    }

    private static void print(String job, Object result) {
        System.out.println(job + ": " + result);
    }

    private static String get(String key) {
        return SETTINGS.getProperty(key);
    }
}
