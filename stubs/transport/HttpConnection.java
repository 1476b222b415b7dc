package transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import message.XmlContent;
import net.XmlRequest;
import net.garrobex.WebServiceClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the SOAP library's HTTP transport (ksoap2-style HttpTransportSE, reached by the
 * code as h2.b_2, and the app's HTTPS subclass of it). POSTs the envelope with SOAPAction set to
 * the operation and reads the answer, from the error stream too (a SOAP fault comes with HTTP
 * 500). Over https it trusts the certificates the app stored (WebServiceClient.certFiles; the
 * system's when there are none) and checks the host name as WebServiceClient.hostnameVerifier
 * says. enabled (the debug flag) logs both messages.
 */
public class HttpConnection extends XmlRequest {

    private static final Logger log = LoggerFactory.getLogger(HttpConnection.class);

    public HttpConnection(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public void handleResponse(String soapAction, XmlContent envelope) throws IOException, XmlPullParserException {
        byte[] request = serialize(envelope);
        HttpURLConnection connection = open(new URL(endpoint), WebServiceClient.certFiles, WebServiceClient.hostnameVerifier);
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("SOAPAction", soapAction);
            // The Content-Type is fixed whatever the envelope's SOAP version, unlike ksoap2's
            // HttpTransportSE, which sends application/soap+xml for SOAP 1.2 envelopes.
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            if (enabled) {
                log.debug("request {}: {}", soapAction, new String(request, StandardCharsets.UTF_8));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " without a body");
            }
            // The body is taken as it arrives: this stub neither asks for nor unzips gzip, unlike
            // ksoap2's HttpTransportSE, which sends Accept-Encoding gzip and decompresses a
            // gzipped reply.
            byte[] response = readAll(in);
            if (enabled) {
                log.debug("response {} {}: {}", soapAction, status, new String(response, StandardCharsets.UTF_8));
            }
            try {
                parse(envelope, new ByteArrayInputStream(response));
            } catch (XmlPullParserException e) {
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status, e);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Opens url; for https with the given certificates as the only trusted ones (none: the system's). */
    public static HttpURLConnection open(URL url, File[] certificates, HostnameVerifierMode mode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (certificates != null && certificates.length > 0) {
                try {
                    https.setSSLSocketFactory(socketFactory(certificates));
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            if (mode == HostnameVerifierMode.VerifyHostname) {
                https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
        }
        return connection;
    }

    /** An SSL socket factory that trusts exactly the X.509 certificates in the given files. */
    public static SSLSocketFactory socketFactory(File[] certificates) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        for (File file : certificates) {
            try (InputStream in = new FileInputStream(file)) {
                int n = 0;
                for (Certificate certificate : factory.generateCertificates(in)) {
                    store.setCertificateEntry(file.getName() + "#" + n++, certificate);
                }
            }
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
