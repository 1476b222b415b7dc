/*
 * Builds a WebServiceClient, returned as a DiagramApi, for one server. It picks HTTP or HTTPS from
 * the server's flag, takes the namespace from AppConfig and passes on the certificate files that
 * CertificateStore lists.
 */
package app.core;

import android.content.Context;

import app.model.ServerDto;
import app.report.CertificateStore;
import app.report.CurrentAccount;
import app.diagram.api.DiagramApi;
import net.garrobex.WebServiceClient;

import java.io.File;

public final class RequestFactory {

    public static DiagramApi createRequest(Context context, ServerDto server) {
        File[] certificates = CertificateStore.listCertificates(context);
        CurrentAccount currentAccount = server.isUseHttps() ? CurrentAccount.HTTPS : CurrentAccount.HTTP;
        WebServiceClient webServiceClient = new WebServiceClient(currentAccount.getScheme(),
                AppConfig.getNamespace(), server.getAddress(), String.valueOf(server.getPort()), certificates);
        // The timeout comes from the server record, not from AppConfig's default.
        webServiceClient.setTimeout(server.getApiConnectionTimeout());
        return webServiceClient;
    }

}
