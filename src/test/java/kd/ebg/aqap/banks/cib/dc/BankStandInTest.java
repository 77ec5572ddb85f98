package kd.ebg.aqap.banks.cib.dc;

import java.nio.file.Path;
import java.util.Map;

import bank.Bank;
import bank.BankServer;
import bank.FilePortServer;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: a fresh bank stand-in on loopback ports, loaded from the shipped data file,
 * with the host's bank parameters pointing at it and no business settings made.
 */
public abstract class BankStandInTest {
    protected Bank bank;
    private BankServer server;
    private FilePortServer filePort;

    @BeforeEach
    void startBank() {
        bank = Bank.load(Path.of("stubs/bank-data.json"));
        server = new BankServer(bank, "CID01", "U01", "P01");
        filePort = new FilePortServer(bank);
        EBContext context = EBContext.getContext();
        context.setCustomID("test");
        context.getBusinessSettings().clear();
        Map<String, String> parameters = context.getBankParameters();
        parameters.clear();
        parameters.putAll(Map.of("ip", "127.0.0.1", "port", String.valueOf(server.start(0)),
                "fileport", String.valueOf(filePort.start(0)), "contractPath", "target/upload",
                "cid", "CID01", "userid", "U01", "userpass", "P01", "charset", "UTF-8"));
        new BankBusinessConfig().getAllPropertyConfigItems();
    }

    @AfterEach
    void stopBank() {
        server.stop();
        filePort.stop();
    }

    protected static void set(String key, String value) {
        EBContext.getContext().getBusinessSettings().put(key, value);
    }
}
