/*
 * Callable that asks a web service for an ElementList of layers. The constructor stores the
 * session token, login, server URL, payload and request type. The context field is public and is
 * filled in afterwards by ResultContextBinder.bind. call() then loads the stored certificates and
 * builds a WebServiceClient from these values before issuing the request.
 */
package app.account;

import android.content.Context;

import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.report.CertificateStore;
import app.sync3.ElementList;

import net.garrobex.WebServiceClient;

import java.io.File;
import java.util.concurrent.Callable;

import pl.com.tt.android.edsclient.EdsClientApplication;

public class ResultRequestTask implements Callable<ElementList> {
    public Context context;
    public final String login;
    public String requestType;
    public final String serverUrl;
    public String data;
    public final String sessionToken;

    public ResultRequestTask(String sessionToken, final String login,
                             final String serverUrl, final String data, final String requestSoap) {
        this.login = login;
        this.serverUrl = serverUrl;
        this.data = data;
        this.sessionToken = sessionToken;
        this.requestType = requestSoap;
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public ElementList call () throws ConnectionException, LicenseException, WebServiceException {
        // Certificates are looked up through context, so context must be assigned before call()
        // runs.
        File[] certificates = CertificateStore.listCertificates(context);
        WebServiceClient client = new WebServiceClient(sessionToken,
                AppConfig.getNamespace(), serverUrl,
                login, certificates);

        if (data == null) {
            data = "";
        }

        // Only requestType is passed here; the token, login and server URL reach the client
        // through its constructor.
        return client.getLayers(requestType);
    }
}
