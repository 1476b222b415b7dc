package app.diagram2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.model.ServerDto;
import app.placeholder.ItemUpdate;
import app.sync2.BaseTask;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

import pl.com.tt.android.edsclient.EdsClientApplication;

/**
 * Task sending an item update to the web service.
 */
public class TextUpdateTask extends BaseTask<Void, Void, TaskResult<Void>> {

    /**
     * Holds the updateItem constructor argument, which is sent as the item code to update.
     */
    public final String text;
    public final ItemUpdate request;
    public final UpdateListener listener;
    public ServerDto account;

    /**
     * Default constructor.
     *
     * @param context    application context for dependencies
     * @param mcp        connection controller
     * @param updateItem item code to update
     */
    public TextUpdateTask(Context context, ConnectionController mcp, ServerDto account, String updateItem, ItemUpdate data, UpdateListener listener) {
        super(context, mcp);
        this.text = updateItem;
        this.request = data;
        this.listener = listener;
        this.account = account;

        // inject dependencies
        EdsClientApplication.appComponent.inject(this);
    }

    /**
     * Every exception, including one from the token request, lands in the generic exception slot.
     * After a failed auth check, the result is returned as checkResult left it.
     */
    @Override
    public TaskResult<Void> doInBackground(Void... arg0) {
        final TaskResult<Void> vr = new TaskResult<>();

        try {
            TaskResult<String> btr = techGroupRepository.getAuthToken2(contextRef.get(), this.account);

            if (!this.checkResult(vr, btr)) {
                return vr;
            }

            // A cancel that arrives before this point skips the update request entirely.
            if (this.isCancelled()) { // abort
                return vr;
            }

            String authToken = btr.getResult();
            RequestFactory.createRequest(contextRef.get(), this.account).navigateDiagram(authToken, text, request);
        }
        catch (Exception ex) {
            vr.setException(ex);
        }

        return vr;
    }

    /**
     * A null result reports an abort. Every failure not matched by an earlier branch goes to
     * onFailed3.
     */
    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            this.listener.onAborted3();
        }
        else {
            if (result.isSuccess()) {
                this.listener.onCompleted3();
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
                this.listener.onFailed3(result.getException());
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the listener still
        // hears that the task ended.
        this.listener.onAborted3();

        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted3();
    }


    /**
     * Listener for tasks updating diagram data.
     */
    public interface UpdateListener extends BaseListener {

        void onStarted3();

        void onCompleted3();

        void onAborted3();

        void onFailed3(Exception ex);
    }

}
