/*
 * Each constant holds its URL scheme text. openConnection hands the URL to HttpConnection with the
 * stored certificates and WebServiceClient's host name verifier.
 */
package app.report;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.garrobex.WebServiceClient;
import transport.HttpConnection;

/**
 * How the app reaches a server: plain HTTP or HTTPS. The scheme text is the start of every server
 * URL the client builds (scheme + address + ":" + port).
 */
public enum CurrentAccount {
    HTTP("http://"),
    HTTPS("https://");

    private final String scheme;

    CurrentAccount(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Opens url; over https the certificates stored in the app's certificate folder are the trusted
     * ones (none stored: the system's), and the host name is checked.
     */
    public HttpURLConnection openConnection(URL url, Context context) throws IOException {
        // The call is the same whichever constant it is made on; the constant's scheme is not
        // passed along.
        return HttpConnection.open(url, CertificateStore.listCertificates(context), WebServiceClient.hostnameVerifier);
    }
}
