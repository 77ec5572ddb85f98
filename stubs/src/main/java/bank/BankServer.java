/*
 * Stand-in for the bank's front-end HTTP server: takes the FOX XML messages the plug-in posts (POST,
 * any path), checks the sign-on, lets Bank answer the one *TRNRQ inside and replies in the request's
 * encoding, with an XML declaration when the request had one.
 */
package bank;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.concurrent.*;
import java.util.regex.*;
import org.jdom2.*;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.*;

/**
 * Answers each POSTed FOX document with a sign-on status and, when the sign-on matches the three
 * constructor values, with Bank's answer to the first child of SECURITIES_MSGSRQV1 only; the reply
 * uses the encoding named in the request's XML declaration, or UTF-8 when there is none.
 */
public class BankServer {
    private static final Pattern ENC = Pattern.compile("^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([^\"']+)");
    private final Bank bank;
    private final String cid, userId, userPass;
    private HttpServer server;
    private ExecutorService pool;

    public BankServer(Bank bank, String cid, String userId, String userPass) {
        this.bank = bank; this.cid = cid; this.userId = userId; this.userPass = userPass;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool = Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); server = null; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] in = ex.getRequestBody().readAllBytes(), out;
            String head = new String(in, 0, Math.min(in.length, 200), StandardCharsets.ISO_8859_1);
            Matcher m = ENC.matcher(head);
            Charset cs = StandardCharsets.UTF_8;
            int code = 200;
            try {
                if (m.find()) cs = Charset.forName(m.group(1));
                Element reply = reply(new SAXBuilder().build(new ByteArrayInputStream(in)).getRootElement(), cs);
                Format f = Format.getCompactFormat().setEncoding(cs.name()).setOmitDeclaration(!head.stripLeading().startsWith("<?xml"));
                out = new XMLOutputter(f).outputString(new Document(reply)).getBytes(cs);
            } catch (Exception e) {
                code = 400; out = ("bad request: " + e).getBytes(cs);
            }
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=" + cs.name());
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        }
    }

    /** The whole FOX reply to one request. */
    private Element reply(Element fox, Charset cs) {
        Element son = fox.getChild("SIGNONMSGSRQV1"), msgs = fox.getChild("SECURITIES_MSGSRQV1");
        son = son == null ? null : son.getChild("SONRQ");
        Element rq = msgs == null || msgs.getChildren().isEmpty() ? null : msgs.getChildren().get(0), body = null;
        boolean ok = son != null && cid.equals(Bank.v(son, "CID")) && userId.equals(Bank.v(son, "USERID")) && userPass.equals(Bank.v(son, "USERPASS"));
        Element root = Bank.e("FOX", Bank.e("SIGNONMSGSRSV1", Bank.e("SONRS", status(ok ? "0" : "1", ok ? "sign-on ok" : "wrong CID, USERID or USERPASS"))));
        if (rq == null) return root;
        // The codes are fixed in this stub: 0 means ok, 1 not signed on, 2 refused by Bank, and 3
        // any other runtime error from Bank.
        String code = "1", msg = "not signed on";
        if (ok) try {
            body = bank.answer(rq, cs);
            code = "0"; msg = "ok";
        } catch (Bank.Refused e) {
            code = "2"; msg = e.getMessage();
        } catch (RuntimeException e) {
            code = "3"; msg = "bad request: " + e;
        }
        if (body == null && rq.getChild("RQBODY") != null) body = new Element("RSBODY"); // parsers read RSBODY even on errors
        String name = rq.getName().replaceAll("RQ$", "RS");
        return root.addContent(Bank.e("SECURITIES_MSGSRSV1", Bank.e(name, Bank.t("TRNUID", Bank.v(rq, "TRNUID")), status(code, msg), body)));
    }

    private static Element status(String code, String msg) {
        return Bank.e("STATUS", Bank.t("CODE", code), Bank.t("SEVERITY", "0".equals(code) ? "INFO" : "ERROR"), Bank.t("MESSAGE", msg));
    }
}
