/*
 * Stand-in for the bank's front-end: the in-memory bank (accounts and past transactions from a JSON
 * data file, plus payments, reconciliations, salary batches and uploaded files), answering one
 * *TRNRQ at a time from that state. BankServer does HTTP, sign-on and the reply envelope.
 */
package bank;

import com.alibaba.fastjson.*;
import java.io.*;
import java.math.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Supplier;
import org.jdom2.Element;

public class Bank {
    /** A business refusal: TRNRS STATUS CODE non-zero with this message. */
    public static class Refused extends RuntimeException {
        Refused(String m) { super(m); }
    }

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), YM = DateTimeFormatter.ofPattern("yyyyMM");

    static class Acct { String no, name, cur, type, parent; BigDecimal bal; List<String[]> deps = new ArrayList<>(); }
    static class Txn { String acc, time, type, opp, oppName, memo, id; BigDecimal amt; }

    private final Map<String, Acct> accts = new LinkedHashMap<>();
    private final List<Txn> txns = new ArrayList<>(); // in time order
    private final Map<String, String[]> pays = new HashMap<>(), checks = new HashMap<>(); // TRNUID -> {SRVRID, PAYOUT|FAIL, MESSAGE} / {BILL_NO, account, RECONCILE_STATUS}
    private final Map<String, List<String[]>> batches = new HashMap<>(); // CLIENTREF or "sync:"+TRNUID -> rows {INDX, STATUS, ERRMSG}
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    public static Bank load(Path jsonFile) {
        JSONObject o;
        try { o = JSON.parseObject(Files.readString(jsonFile)); } catch (IOException x) { throw new UncheckedIOException(x); }
        Bank b = new Bank();
        for (JSONObject j : list(o, "accounts")) {
            Acct a = new Acct();
            a.no = j.getString("accNo"); a.name = j.getString("name"); a.cur = j.getString("currency");
            a.type = j.getString("type"); a.parent = j.getString("parent");
            a.bal = money(j.containsKey("balance") ? j.getBigDecimal("balance") : BigDecimal.ZERO);
            for (JSONObject d : list(j, "deposits")) a.deps.add(new String[]{d.getString("currency"), m(d.getBigDecimal("balance"))});
            b.accts.put(a.no, a);
        }
        List<JSONObject> ts = list(o, "transactions");
        ts.sort(Comparator.comparing(j -> j.getString("time")));
        for (JSONObject j : ts) b.rec(j.getString("accNo"), j.getString("time"), j.getString("type"), j.getBigDecimal("amount"), j.getString("oppAccNo"), j.getString("oppName"), j.getString("memo"));
        return b;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.toJavaList(JSONObject.class));
    }

    /** Keeps an uploaded file and returns the file id the bank gives it. */
    public synchronized String putFile(String fileName, byte[] content) {
        String id = "F" + String.format("%08d", files.size() + 1);
        files.put(id, content);
        return id;
    }

    public synchronized byte[] getFile(String fileId) {
        return files.get(fileId);
    }

    /** Current balance of an account, null when unknown. */
    public synchronized BigDecimal balance(String accNo) {
        Acct a = accts.get(accNo);
        return a == null ? null : a.bal;
    }

    /** The body of the *TRNRS answering one *TRNRQ; throws for a non-zero STATUS. */
    public synchronized Element answer(Element rq, Charset cs) {
        String u = v(rq, "TRNUID");
        Element b = rq.getChild("RQBODY");
        return switch (rq.getName()) {
            case "SCUSTSTMTTRNRQ" -> stmt(rq.getChild("SCUSTSTMTRQ"));
            case "TIMEQUERYTRNRQ" -> deposits(b, true);
            case "TIMEDEPOSITQUERYTRNRQ" -> deposits(b, false);
            case "HISBALQUERYTRNRQ" -> hisBal(rq.getChild("HISBALQUERYRQ").getChild("HISBALQUERYINFO"));
            case "CHECKACCTDETAILQUERYTRNRQ" -> statement(b);
            case "BALANCECHECKTRNRQ" -> {
                acct(v(b, "RECONCILE_ACCOUNT"));
                if (checks.containsKey(u)) throw new Refused("duplicate TRNUID");
                checks.put(u, new String[]{v(b, "BILL_NO"), v(b, "RECONCILE_ACCOUNT"), v(b, "RECONCILE_STATUS")});
                yield e("RSBODY", t("RECONCILE_RESULT", "0"), t("RECONCILE_RESULT_MSG", "received"));
            }
            case "BALANCECHECKQUERYTRNRQ" -> checkResult(v(b, "CLT_REF_NO"));
            case "XFERTRNRQ" -> {
                Element i = rq.getChild("XFERRQ").getChild("XFERINFO"), f = i.getChild("ACCTFROM"), to = i.getChild("ACCTTO");
                yield payReply("XFERRS", u, () -> pay(f, to, v(i, "CURRENCY"), v(i, "TRNAMT"), v(i, "PURPOSE"), false));
            }
            case "XPMTTRNRQ" -> {
                Element x = rq.getChild("XPMTRQ"), f = x.getChild("ACCTFROM"), to = x.getChild("ACCTTO");
                String type = v(x, "PMTTYPE"), from = v(f, "ACCTID"), dest = v(to, "ACCTID");
                yield payReply("XPMTRS", u, () -> {
                    boolean up = "UP".equals(type), pay = "PAY".equals(type);
                    Acct mem = accts.get(up ? from : dest);
                    if (!pay && !up && !"DOWN".equals(type)) return "unknown PMTTYPE " + type;
                    if (!pay && (mem == null || !Objects.equals(mem.parent, up ? dest : from))) return "accounts are not a parent and its member";
                    return pay(f, to, null, v(x, "TRNAMT"), v(x, "PURPOSE"), pay);
                });
            }
            case "XFERINQTRNRQ" -> {
                String[] p = pays.get(v(rq.getChild("XFERINQRQ"), "CLIENTREF"));
                if (p == null) throw new Refused("payment not found");
                yield e("XFERINQRS", t("SRVRID", p[0]), prc(p));
            }
            case "RPAYOFFTRNRQ" -> {
                Element r = rq.getChild("RPAYOFFRQ"), f = r.getChild("ACCTFROM");
                List<String[]> rows = new ArrayList<>();
                for (Element p : r.getChild("PAYOFFLIST").getChildren("PAYOFF"))
                    rows.add(new String[]{v(p, "INDX"), v(p, "ACCTID"), v(p, "NAME"), v(p, "TRNAMT"), v(p, "MEMO")});
                String err = batches.containsKey("sync:" + u) ? "duplicate TRNUID" : totals(rows, v(r, "TOTALNUM"), v(r, "TOTALAMT"));
                if (err != null) throw new Refused(err);
                List<String[]> res = payRows(v(f, "ACCTID"), v(f, "NAME"), rows, v(r, "PURPOSE"), true);
                batches.put("sync:" + u, res);
                yield e("RPAYOFFRS", e("PAYOFFLIST", rows("PAYOFF", res)));
            }
            case "ASYNPAYOFFTRNRQ" -> asyn(b, cs);
            case "QUERYASYNPAYOFFTRANTRNRQ" -> {
                List<String[]> res = batches.get(v(b, "CLIENTREF"));
                if (res == null) throw new Refused("batch not found");
                yield page(e("RSBODY", t("RESULTCODE", "0"), t("ERRMESSAGE", "processed")), rows("CONTENT", res), b.getAttributeValue("PAGE"), 2);
            }
            default -> throw new Refused("unsupported message " + rq.getName());
        };
    }

    private Element stmt(Element q) {
        Acct a = acct(v(q.getChild("ACCTFROM"), "ACCTID"));
        Element rs = e("SCUSTSTMTRS", t("CURDEF", a.cur), e("ACCTFROM", t("ACCTID", a.no))), inc = q.getChild("INCTRAN");
        if (inc == null) return rs.addContent(List.of(e("LEDGERBAL", t("BALAMT", m(a.bal))), e("AVAILBAL", t("BALAMT", m(a.bal)))));
        LocalDate from = LocalDate.parse(v(inc, "DTSTART")), to = LocalDate.parse(v(inc, "DTEND"));
        List<Element> l = new ArrayList<>();
        for (int i = 0; i < txns.size(); i++) {
            Txn x = txns.get(i);
            if (x.acc.equals(a.no) && !day(x).isBefore(from) && !day(x).isAfter(to))
                l.add(e("STMTTRN", t("SRVRTID", "S" + x.id), t("TRNTYPE", x.type), t("DTACCT", x.time), t("TRNAMT", m(x.amt)), t("BALAMT", m(after(i))),
                        t("MEMO", x.memo), t("CORRELATE_ACCTID", x.opp), t("CORRELATE_NAME", x.oppName), t("ATTACHINFO", "A" + x.id)));
        }
        return rs.addContent(page(e("TRANLIST"), l, inc.getAttributeValue("PAGE"), 3));
    }

    private Element deposits(Element b, boolean paged) {
        Acct a = acct(v(b, "ACCTID"));
        List<Element> l = new ArrayList<>();
        for (String[] d : a.deps) l.add(e("CONTENT", t(paged ? "TIMEACCTID" : "ACCTID", a.no), t("CURRENCY", d[0]), t("BALAMT", d[1])));
        return paged ? page(e("RSBODY"), l, b.getAttributeValue("PAGE"), 2) : e("RSBODY", l);
    }

    private Element hisBal(Element i) {
        Acct a = acct(v(i, "ACCTID"));
        LocalDate d = LocalDate.parse(v(i, "DTSTART")), end = LocalDate.parse(v(i, "DTEND")), today = LocalDate.now();
        if (end.isBefore(d)) throw new Refused("DTEND before DTSTART");
        Element ds = e("DETAILS");
        for (; !d.isAfter(end) && !d.isAfter(today); d = d.plusDays(1)) ds.addContent(e("DETAIL", t("DTFLOW", d.toString()), t("HISBALANCE", m(closing(a, d)))));
        return e("HISBALQUERYRS", e("HISBALQUERYINFO", t("ACCTID", a.no), ds));
    }

    private Element statement(Element b) {
        Acct a = acct(v(b, "SIGN_ACCOUNT"));
        String c = v(b, "CURRENCY");
        if (!no(c) && !c.equalsIgnoreCase(a.cur)) throw new Refused("currency " + c + " is not the account's " + a.cur);
        YearMonth ym = YearMonth.parse((v(b, "RECONCILE_DATE") + "").replace("-", "").substring(0, 6), YM);
        if (ym.isAfter(YearMonth.now())) throw new Refused("month " + ym + " not reached");
        return e("RSBODY", t("BILL_NO", "B" + ym.format(YM) + a.no), t("RECONCILE_DATE", ym.toString()), e("ITEMS", t("RECONCILE_ACCOUNT", a.no),
                t("RECONCILE_ACCOUNT_CURRENCY", a.cur), t("BANK_BALANCE", m(closing(a, ym.atEndOfMonth())))));
    }

    private Element checkResult(String ref) {
        String[] c = checks.get(ref);
        if (c == null) throw new Refused("reconciliation " + ref + " not found");
        Acct a = accts.get(c[1]);
        YearMonth now = YearMonth.now(), ym = (c[0] + "").matches("B\\d{4}(0[1-9]|1[0-2])" + a.no) ? YearMonth.parse(c[0].substring(1, 7), YM) : null;
        String r = "2", msg;
        if (ym == null || ym.isAfter(now)) msg = "bill " + c[0] + " is not a bill of account " + a.no;
        else if (ym.equals(now)) { r = "0"; msg = "month " + ym + " not closed yet"; }
        else if ("1".equals(c[2])) { r = "1"; msg = "balance agreed"; }
        else msg = "customer disagrees (RECONCILE_STATUS " + c[2] + ")";
        return e("RSBODY", t("RECONCILE_RESULT", r), t("RECONCILE_RESULT_MSG", msg), t("RECONCILE_ACCOUNT_CURRENCY", a.cur));
    }

    private Element asyn(Element b, Charset cs) {
        String ref = v(b, "CLIENTREF"), err = null;
        byte[] f = files.get(v(b, "FILEID"));
        List<String[]> rows = new ArrayList<>();
        if (ref == null || batches.containsKey(ref)) err = "duplicate or missing CLIENTREF";
        else if (f == null) err = "file " + v(b, "FILEID") + " not found";
        else if (!md5(f).equalsIgnoreCase(v(b, "FILEMD5"))) err = "FILEMD5 does not match the file";
        else {
            for (String line : new String(f, cs).split("\r?\n")) if (!line.isBlank()) rows.add(Arrays.copyOf(line.trim().split("\\|", -1), 5));
            err = totals(rows, v(b, "TOTALNUM"), v(b, "TOTALAMT"));
        }
        if (err == null) batches.put(ref, payRows(v(b, "ACCTID"), null, rows, v(b, "PURPOSE"), false));
        return e("RSBODY", t("RESULTCODE", err == null ? "0" : "1"), t("ERRMESSAGE", err == null ? "accepted" : err));
    }

    private static List<Element> rows(String tag, List<String[]> res) {
        List<Element> l = new ArrayList<>();
        for (String[] x : res) l.add(e(tag, t("INDX", x[0]), t("STATUS", x[1]), t("ERRMSG", x[2])));
        return l;
    }

    private static String totals(List<String[]> rows, String num, String amt) {
        try {
            BigDecimal sum = BigDecimal.ZERO;
            for (String[] r : rows) sum = sum.add(new BigDecimal(r[3]));
            if (Integer.parseInt(num) != rows.size()) return "TOTALNUM " + num + " but " + rows.size() + " rows";
            return sum.compareTo(new BigDecimal(amt)) == 0 ? null : "TOTALAMT " + amt + " but rows sum to " + m(sum);
        } catch (RuntimeException e) {
            return "bad number in totals or rows";
        }
    }

    /** localOnly: same-bank salary, whose payees must be held here; an async batch may pay elsewhere. */
    private List<String[]> payRows(String from, String fromName, List<String[]> rows, String purpose, boolean localOnly) {
        List<String[]> res = new ArrayList<>();
        for (String[] r : rows) {
            String err = pay(from, fromName, r[1], r[2], null, r[3], no(r[4]) ? purpose : r[4], localOnly, false);
            res.add(new String[]{r[0], err == null ? "0" : "1", err == null ? "success" : err});
        }
        return res;
    }

    private Element payReply(String name, String u, Supplier<String> payment) {
        String[] p = {"", "FAIL", "duplicate TRNUID"};
        if (!pays.containsKey(u)) {
            String err = payment.get();
            pays.put(u, p = new String[]{"P" + ++seq, err == null ? "PAYOUT" : "FAIL", err == null ? "paid" : err});
        }
        return e(name, t("SRVRID", p[0]), prc(p));
    }

    private static Element prc(String[] p) { return e("XFERPRCSTS", t("XFERPRCCODE", p[1]), t("MESSAGE", p[2])); }

    private String pay(Element f, Element to, String cur, String amt, String memo, boolean draw) {
        return pay(v(f, "ACCTID"), v(f, "NAME"), v(to, "ACCTID"), v(to, "NAME"), cur, amt, memo, false, draw);
    }

    /** Null when paid, else why not (nothing moved). draw: a member's shortfall comes from its parent. */
    private String pay(String from, String fromName, String to, String toName, String cur, String amount, String memo, boolean localOnly, boolean draw) {
        Acct a = accts.get(from), b = to == null ? null : accts.get(to);
        BigDecimal amt;
        try { amt = money(new BigDecimal(amount)); } catch (RuntimeException e) { return "bad amount " + amount; }
        if (a == null) return "payer account " + from + " not found";
        if (!no(fromName) && !fromName.equals(a.name)) return "payer name mismatch";
        if ("fixed".equals(a.type)) return "payer is a fixed account";
        if (!no(cur) && !cur.equalsIgnoreCase(a.cur)) return "currency " + cur + " is not the payer's " + a.cur;
        if (amt.signum() <= 0) return "bad amount " + amount;
        if (b == null && localOnly) return "payee account " + to + " not at this bank";
        if (b != null && !no(toName) && !toName.equals(b.name)) return "payee name mismatch";
        if (b != null && !b.cur.equals(a.cur)) return "payee currency mismatch";
        BigDecimal gap = amt.subtract(a.bal);
        Acct p = draw && gap.signum() > 0 && a.parent != null ? accts.get(a.parent) : null;
        if (gap.signum() > 0 && (p == null || p.bal.compareTo(gap) < 0)) return "insufficient funds";
        if (p != null) move(p, a, a.no, a.name, gap, "drawn for " + memo);
        move(a, b, to, toName, amt, memo);
        return null;
    }

    private void move(Acct a, Acct b, String to, String toName, BigDecimal amt, String memo) {
        String now = LocalDateTime.now().format(TS);
        a.bal = a.bal.subtract(amt);
        rec(a.no, now, "DEBIT", amt, to, b == null ? toName : b.name, memo);
        if (b != null) b.bal = b.bal.add(rec(b.no, now, "CREDIT", amt, a.no, a.name, memo));
    }

    private BigDecimal rec(String acc, String time, String type, BigDecimal amt, String opp, String oppName, String memo) {
        Txn x = new Txn();
        x.acc = acc; x.time = time; x.type = type; x.amt = money(amt); x.opp = opp; x.oppName = oppName; x.memo = memo;
        x.id = String.format("%010d", ++seq);
        txns.add(x);
        return x.amt;
    }

    private Acct acct(String no) {
        Acct a = accts.get(no);
        if (a == null) throw new Refused("account " + no + " not found");
        return a;
    }

    private static BigDecimal signed(Txn x) { return "CREDIT".equals(x.type) ? x.amt : x.amt.negate(); }

    private static LocalDate day(Txn x) { return LocalDate.parse(x.time.substring(0, 10)); }

    /** Balance right after transaction i: the current balance less that account's later movements. */
    private BigDecimal after(int i) {
        Txn x = txns.get(i);
        BigDecimal bal = accts.get(x.acc).bal;
        for (Txn y : txns.subList(i + 1, txns.size())) if (y.acc.equals(x.acc)) bal = bal.subtract(signed(y));
        return bal;
    }

    /** Closing balance of day d: the current balance less the movements after that day. */
    private BigDecimal closing(Acct a, LocalDate d) {
        BigDecimal bal = a.bal;
        for (Txn x : txns) if (x.acc.equals(a.no) && day(x).isAfter(d)) bal = bal.subtract(signed(x));
        return bal;
    }

    private static String md5(byte[] b) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b)); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static Element page(Element into, List<Element> all, String pg, int size) {
        int p = no(pg) ? 1 : Integer.parseInt(pg.trim());
        if (p < 1) throw new Refused("bad PAGE " + pg);
        int from = Math.min(all.size(), (p - 1) * size), to = Math.min(all.size(), p * size);
        return into.setAttribute("MORE", to < all.size() ? "Y" : "N").addContent(all.subList(from, to));
    }

    static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }

    static String m(BigDecimal v) { return money(v).toPlainString(); }

    static boolean no(String s) { return s == null || s.isEmpty(); }

    static String v(Element x, String name) { return x.getChildTextTrim(name); }

    static Element t(String name, String text) { return new Element(name).setText(text == null ? "" : text); }

    /** An element with children (Elements or lists of them; nulls skipped). */
    static Element e(String name, Object... kids) {
        Element x = new Element(name);
        for (Object k : kids) if (k instanceof Element c) x.addContent(c); else if (k instanceof List<?> l) for (Object o : l) x.addContent((Element) o);
        return x;
    }
}
