/*
 * Refreshes the locally stored list of source graphics for every logged-in server account in the
 * background. For each account it loads an auth token, fetches the item list from the server,
 * drops entries whose names start with a dot and replaces that account's stored items through the
 * local model content provider. One TaskResult is shared across all accounts, and any exception
 * ends the whole loop. onPostExecute then maps the result to a listener callback.
 */
package app.diagram2;

import android.content.ContentProviderClient;
import android.content.Context;

import app.api.IdSelector;
import app.base.AuthTokenTask;
import app.core.RequestFactory;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.EdsClientApplication;

/**
 * Task performing sync of diagram source graphics items from all registered accounts.
 */
public class GraphicsSyncTask extends AuthTokenTask<Void, Void, TaskResult<Void>> {
    // listener to be notified about sync progress
    public GraphicsSyncListener listener = null;

    /**
     * Default constructor.
     *
     * @param listener listener to be notified about sync progress
     * @param context  application context
     */
    public GraphicsSyncTask(GraphicsSyncListener listener, Context context) {
        super(context);
        this.listener = listener;

        // inject dependencies
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Void> doInBackground(Void... arg0) {
        final TaskResult<Void> vr = new TaskResult<>();

        // The set of accounts is read once, before the provider client is acquired.
        final Set<ServerDto> accounts = connectionController.getLoggedServers();

        ContentProviderClient cpc = null;

        try {
            // The client is held for the whole loop and released in the finally block, whether the
            // sync ends normally or by an exception.
            cpc = this.getContext().getContentResolver().acquireContentProviderClient(ModelContentProvider.AUTHORITY);

            // get local content provider
            final ModelContentProvider mcp = (ModelContentProvider) cpc.getLocalContentProvider();
            // Set once, before any replaceItems call below.
            mcp.setUri("source_graphic", null);

            List<IdSelector> items;
            List<IdentifiedServerInfo> content;

            String authToken;

            for (ServerDto account : accounts) {
                // A failing token for one account does not stop the others; the loop moves on to
                // the next account. After cancellation all remaining accounts are skipped the same
                // way.
                TaskResult<String> authTokenResult = this.loadAuthToken(account);

                // skip account without auth token or when cancelled
                if (!this.propagateFailure(vr, authTokenResult) || this.isCancelled()) {
                    continue;
                }
                authToken = authTokenResult.getResult();

                // load items from server
                items = RequestFactory.createRequest(this.getContext(), account)
                        .getObjectsSources(authToken, null, null, null, null)
                        .getItems();

                // transform items to persistent format
                content = new ArrayList<>(items.size());
                IdentifiedServerInfo item;
                for (IdSelector idSelector : items) {
                    // Names beginning with a dot are left out, so .trash is skipped while Pumps is
                    // stored; the list's initial capacity can therefore exceed its final size.
                    if (idSelector.getName().startsWith(".")) {
                        continue; // skip hidden directory
                    }
                    // Only the name and the server id are copied into the stored form.
                    item = new IdentifiedServerInfo();
                    item.setName(idSelector.getName());
                    item.setServerId(idSelector.getId());
                    content.add(item);
                }
                // If the task was cancelled during the fetch, this account's old stored items stay
                // in place instead of being replaced with the new list.
                if (!this.isCancelled()) {
                    // replace local items with latest version from server
                    mcp.replaceItems(content, account.getId());
                }
            }

        }
        catch (LicenseException le) {
            // An exception from any account stops the loop, and accounts already processed keep
            // their replaced items. Each known type has its own slot; a LicenseException, for
            // example, becomes the io error.
            vr.setIoError(le);
        }
        catch (WebServiceException wse) {
            vr.setTimeoutError(wse);
        }
        catch (ConnectionException ce) {
            vr.setApiError(ce);
        }
        catch (Exception ex) {
            vr.setException(ex);
        }
        finally {
            if (cpc != null) {
                cpc.release();
            }
        }

        return vr;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            this.listener.onAborted();
        }
        else {
            // Checked in the order success, io, api, timeout, exception; a result that is neither
            // successful nor carries any error triggers no listener callback.
            if (result.isSuccess()) {
                this.listener.onCompleted();
            }
            else if (result.hasIoError()) {
                this.listener.onIoError(result.getIoError());
            }
            else if (result.hasApiError()) {
                this.listener.onApiError(result.getApiError());
            }
            else if (result.hasTimeoutError()) {
                this.listener.onTimeoutError(result.getTimeoutError());
            }
            else if (result.hasException()) {
                this.listener.onFailed(result.getException());
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // The abort callback is skipped when no listener was given.
        if (this.listener != null) {
            this.listener.onAborted();
        }

        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted();
    }



    /**
     * Interface for listeners to be notified about sync progress.
     *
     */
    public interface GraphicsSyncListener extends BaseListener {

        /**
         * Listener method invoked on sync start.
         */
        void onStarted();

        /**
         * Listener method invoked on sync completion.
         */
        void onCompleted();

        void onFailed(Exception ex);

        /**
         * Listener method invoked when sync is aborted.
         */
        void onAborted();

    }
}
