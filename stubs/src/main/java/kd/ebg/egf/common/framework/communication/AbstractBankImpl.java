// Stand-in for the bank-gateway host: what every service implementation shares: pack, send through the ConnectionFactory that
// configFactory sets up, parse; and the paging state the subclasses drive.
package kd.ebg.egf.common.framework.communication;

public abstract class AbstractBankImpl<R, S> {
    private String currentPage;
    private boolean lastPage;

    public abstract String pack(R request);

    public abstract S parse(R request, String response);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public void configFactory(ConnectionFactory factory) {
    }

    public S doBiz(R request) {
        return process(request);
    }

    public S process(R request) {
        String message = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(message));
    }

    public String getCurrentPage() { return currentPage; }
    public void setCurrentPage(String currentPage) { this.currentPage = currentPage; }
    public boolean isLastPage() { return lastPage; }
    public void setLastPage(boolean lastPage) { this.lastPage = lastPage; }
}
