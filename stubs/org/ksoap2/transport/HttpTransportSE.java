/* Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 request over HTTP and reads the answer. */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Sends the envelope's request; an HTTP error or a SOAP fault throws. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        // Unlike ksoap2, whose call can also throw XmlPullParserException for a malformed answer,
        // this stub's call declares only IOException.
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new IOException("HTTP " + status);
            try (in) {
                envelope.parse(in);
            }
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + status);
        } finally {
            connection.disconnect();
        }
    }
}
