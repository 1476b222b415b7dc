/*
 * Exports a document through the web service off the main thread and reports the outcome to an
 * ExportListener. onPreExecute notifies the listener. doInBackground gets an auth token for the
 * account, builds a period from configuration and the account address, and stores either the
 * response text or a categorized exception in a TaskResult. onPostExecute turns that result into
 * exactly one listener callback, and cancellation reports an abort instead.
 */
package app.diagram2;

import android.content.Context;

import app.api.Duration;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.sync2.BaseTask;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

import pl.com.tt.android.edsclient.EdsClientApplication;

/**
 * Task exporting a diagram document through the web service.
 *
 */
public class DiagramExportTask extends BaseTask<Void, Void, TaskResult<String>> {

    /**
     * Optional metadata sent with the export; both start null and are overwritten by the
     * constructor.
     */
    public String title = null;
    public String description = null;
    public String author;

    /**
     * Identifier of the document to export, fixed for the life of the task.
     */
    public final String docId;
    public ExportListener listener;
    public ServerDto account;

    /**
     * Default constructor.
     *
     * @param context application context for dependencies
     * @param docId   document ID to export
     */
    public DiagramExportTask(Context context, ConnectionController b, String docId, String title, String description, String author, ServerDto account, ExportListener listener) {
        super(context, b);
        this.docId = docId;
        this.title = title;
        this.description = description;
        this.author = author;
        this.listener = listener;
        this.account = account;

        // inject dependencies
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<String> doInBackground(Void... arg0) {
        // Holds either the response text or one categorized error; this same object is returned on
        // every path, never null.
        final TaskResult<String> vr = new TaskResult<>();

        try {
            TaskResult<String> btr = techGroupRepository.getAuthToken2(contextRef.get(), this.account);

            Duration d = this.createRequest();
            String address = "http://" + this.account.getAddress();
            // The period and the address are built before the token is checked, so configuration
            // is read even when the task stops here.
            if (!this.checkResult(vr, btr)) {
                return vr;
            }

            if (this.isCancelled()) { // abort
                return vr;
            }

            String authToken = btr.getResult();
            // The response text becomes the task result and later reaches the listener as the key
            // in onCompleted.
            vr.setResult(RequestFactory.createRequest(contextRef.get(), this.account).openDiagram(authToken, docId, title, d, description, author, address).getText());
        }
        catch (LicenseException le) {
            // Each caught type fills its own slot, which onPostExecute maps to a callback; for
            // example a WebServiceException is stored as the timeout error and reaches
            // onTimeoutError, and anything else falls to the generic exception.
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

        return vr;
    }

    /**
     * Builds the period sent with the export. For example, undersampling 2 with refresh 30 gives
     * 2, and undersampling 0 or -1 with refresh 30 gives 30.
     */
    public final Duration createRequest() {
        Duration d = new Duration();
        long refresh = AppConfig.getGraphicsRefreshPeriod();
        // undersampling from settings is used when positive, otherwise the refresh period
        int undersampling = techGroupRepository.getLoggedConfiguration().getAccountConfig().getGfxRefreshPeriod();
        d.setSeconds((undersampling > 0) ? undersampling : refresh);

        return d;
    }


    @Override
    public void onPostExecute(TaskResult<String> result) {
        // A null result is reported as an abort, although doInBackground itself always returns an
        // object.
        if (result == null) {
            this.listener.onAborted5();
        }
        else {
            // Categories are checked in a fixed order with success first, so the first match
            // decides the single callback.
            if (result.isSuccess()) {
                this.listener.onCompleted(result.getResult());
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
            else {
                this.listener.onFailed5(result.getException());
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        this.listener.onAborted5();

        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted5();
    }

    /**
     * Listener for tasks exporting diagram data.
     */
    public interface ExportListener extends BaseListener {

        void onStarted5();

        void onCompleted(String key);

        void onFailed5(Exception ex);

        void onAborted5();
    }

}
