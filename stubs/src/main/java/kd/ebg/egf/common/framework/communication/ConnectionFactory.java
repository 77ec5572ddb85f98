// Stand-in for the bank-gateway host: the connection to the bank front-end. It posts a packed message, encoded in the request
// charset, to http://{ip}:{port}{uri} and returns the reply decoded in that charset.
package kd.ebg.egf.common.framework.communication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class ConnectionFactory {
    private String uri = "/";

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String send(String message) {
        String charset = RequestContextUtils.getCharset();
        try {
            URL url = new URL("http://" + RequestContextUtils.getBankParameterValue("ip") + ":"
                    + RequestContextUtils.getBankParameterValue("port") + uri);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), charset);
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
