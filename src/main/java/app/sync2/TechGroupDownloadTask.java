/*
 * Downloads the technological group names of every logged-in server and stores them as labels
 * through the local model provider. doInBackground takes the server set from helper and clears the
 * provider cache once. For each server it then loads an auth token, requests the groups, copies
 * each entry's id and name into a SparseArray and saves it with saveLabels under the server id.
 * helper has to be set before execution; TaskHelperBinder is one way to set it. onPostExecute maps
 * the result to a single listener callback.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.util.SparseArray;

import app.base.AuthTokenTask;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.core.RequestFactory;
import app.sync3.Pending;
import app.report.ServerUrlFormatter;

import logging.Logger2;

import java.util.Set;

import pl.com.tt.android.edsclient.EdsClientApplication;

@SuppressWarnings("ALL")
public class TechGroupDownloadTask extends AuthTokenTask<Void, Void, TaskResult<Void>> {

    public final TechGroupDownloadListener listener;
    public ConnectionController helper;

    public TechGroupDownloadTask(TechGroupDownloadListener listener, Context context) {
        super(context);
        this.listener = listener;
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Void> doInBackground(Void... voids) {
        TaskResult<Void> result = new TaskResult<>();
        // Read before the try block, so a failure here is not turned into a TaskResult error.
        final Set<ServerDto> authenticatedServers = helper.getLoggedServers();
        ContentProviderClient client = null;
        ServerDto techGroup = null;
        try {
            client = this.getContext().getContentResolver().acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            final ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
            // The cache is cleared once, before any server is contacted, not once per server.
            provider.clearCache();
            for (ServerDto serverDto : authenticatedServers) {
                Logger2.setTag("AsyncDownloadAndSaveTgs");
                techGroup = serverDto;
                Logger2.debug("%s Download technological groups", ServerUrlFormatter.describeServer(serverDto));
                TaskResult<String> result2 = this.loadAuthToken(serverDto);
                // A failed token result or a cancel skips only this server; the loop moves on to
                // the next one.
                if (!propagateFailure(result, result2)) continue;
                if (isCancelled()) continue;
                String token = result2.getResult();
                Pending report = RequestFactory.createRequest(this.getContext(), serverDto).getTechnologicalGroups(token);
                // Sized to the entry count; put replaces the name when two entries share an id, so
                // each id keeps its last name.
                SparseArray<String> parsedTgs = new SparseArray<> (report.getEntries().size());
                for (int i = 0; i < report.getEntries().size(); i++) {
                    // After a cancel the remaining entries are skipped, and the check after the
                    // loop then keeps the partial array from being saved.
                    if (isCancelled()) continue;
                    parsedTgs.put(report.getEntries().get(i).getId(), report.getEntries().get(i).getName());
                }
                if (isCancelled()) continue;
                Logger2.setTag("AsyncDownloadAndSaveTgs");
                Logger2.debug("%s Download technological groups - success, count - %d",
                        ServerUrlFormatter.describeServer(techGroup), parsedTgs.size());
                provider.saveLabels(parsedTgs, serverDto.getId());
            }
        } catch (WebServiceException e) {
            // Any exception stops the whole loop, so servers after the failing one are not
            // downloaded; techGroup names the failing server in the log.
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.error("%s, Download technological groups - failed", ServerUrlFormatter.describeServer(techGroup));
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.logException(e);
            // A WebServiceException is reported as a timeout error, a ConnectionException as an
            // api error and a LicenseException as an io error.
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.error("%s, Download technological groups - failed", ServerUrlFormatter.describeServer(techGroup));
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.logException(e);
            result.setApiError(e);
        } catch (LicenseException e) {
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.error("%s, Download technological groups - failed", ServerUrlFormatter.describeServer(techGroup));
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.logException(e);
            result.setIoError(e);
        } catch (Exception e) {
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.error("%s, Download technological groups - failed", ServerUrlFormatter.describeServer(techGroup));
            Logger2.setTag("AsyncDownloadAndSaveTgs");
            Logger2.logException(e);
            result.setException(e);
        } finally {
            if (client != null) client.release();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        // Error callbacks are checked in the order io, api, timeout, exception; only the first one
        // present is sent.
        if (result == null)
            listener.hideLoading();
        else if (result.isSuccess())
            listener.onSuccess();
        else if (result.hasIoError())
            listener.onIoError(result.getIoError());
        else if (result.hasApiError())
            listener.onApiError(result.getApiError());
        else if (result.hasTimeoutError())
            listener.onTimeoutError(result.getTimeoutError());
        else if (result.hasException())
            listener.showError(result.getException());
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        Logger2.setTag("AsyncDownloadAndSaveTgs");
        Logger2.debug("Download technological groups - cancelled");
        // Cancellation logs the event and hides the loading indicator before the base handling.
        listener.hideLoading();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        listener.showLoading();
    }

    public interface TechGroupDownloadListener extends BaseListener {

        void showLoading();

        void hideLoading();

        void showError(Exception e);

        void onSuccess();
    }
}
