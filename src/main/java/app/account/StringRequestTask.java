/*
 * Callable that sends data to the web service through the client's login request and returns the
 * text reply. The constructor captures the session token, login, server URL and request type. The
 * context field is assigned afterwards by ContextBinder.bind. call() reads the certificates
 * through that context, builds a WebServiceClient and sends the request tagged as a mobile client.
 */
package app.account;

import android.content.Context;

import app.core.AppConfig;
import app.placeholder.ClientType;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.report.CertificateStore;

import net.garrobex.WebServiceClient;

import java.io.File;
import java.util.concurrent.Callable;

import pl.com.tt.android.edsclient.EdsClientApplication;

/**
 * Sends given data to the web service and returns the text response.
 */
public class StringRequestTask implements Callable<String> {

    public Context context;
    public final String login;
    public final String serverUrl;
    public String data;
    public final String requestType;
    public final String sessionToken;


    public StringRequestTask(final String sessionToken, final String login,
                             final String serverUrl, final String data, final String requestSoap) {
        this.login = login;
        this.serverUrl = serverUrl;
        this.data = data;
        this.requestType = requestSoap;
        this.sessionToken = sessionToken;
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public String call () throws ConnectionException, LicenseException, WebServiceException {
        // The certificate lookup reads context, so ContextBinder.bind must have run before call().
        File[] certificates = CertificateStore.listCertificates(context);
        WebServiceClient client = new WebServiceClient(sessionToken,
                AppConfig.getNamespace(), serverUrl,
                login, certificates);

        // A null payload is normalised here, so the login request always receives a non-null
        // string.
        if (data == null) {
            data = "";
        }

        return client.login(requestType, data, ClientType.CLIENT_TYPE_MOBILE);
    }

}
