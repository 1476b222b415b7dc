/*
 * Sends a new resolution for a diagram to the web service in the background and reports the
 * outcome to a ResolutionListener. doInBackground gets an auth token for the account and stops
 * early if the auth check fails or the task was cancelled; otherwise it issues the resize request.
 * onPostExecute maps the TaskResult to one listener callback, and cancellation reports an abort.
 */
package app.diagram2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.model.ServerDto;
import app.placeholder.DiagramData;
import app.sync2.BaseTask;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.eds.wsclient.model.DiagramResolution;

/**
 * Task saving a diagram resolution through the web service.
 */
public class ResolutionSaveTask extends BaseTask<Void, Void, TaskResult<Boolean>> {

    public DiagramResolution resolution = null;
    public DiagramData diagram;
    /**
     * Key passed to the resize request along with the diagram data and the resolution; it is fixed
     * once constructed.
     */
    public final String key;
    public ResolutionListener listener;

    public ServerDto account;


    /**
     * Utility constructor.
     *
     * @param context    application context for dependencies
     * @param resolution resolution to save
     */
    public ResolutionSaveTask(Context context, ConnectionController b, ServerDto account, String key, DiagramResolution resolution, DiagramData diagram, ResolutionListener listener) {
        super(context, b);
        this.diagram = diagram;
        this.key = key;
        this.resolution = resolution;
        this.listener = listener;

        this.account = account;

        // inject dependencies
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Boolean> doInBackground(Void... arg0) {
        // TRUE is set only after the resize request returns without throwing; the early returns
        // never set it.
        final TaskResult<Boolean> vr = new TaskResult<>();

        try {
            TaskResult<String> btr = techGroupRepository.getAuthToken2(contextRef.get(), this.account);

            // Stops before the server call when the auth check fails; vr is returned as
            // checkResult left it.
            if (!this.checkResult(vr, btr)) {
                return vr;
            }

            // Cancellation is checked only here, so a request that has already been sent is not
            // interrupted.
            if (this.isCancelled()) { // abort
                return vr;
            }

            String authToken = btr.getResult();
            RequestFactory.createRequest(contextRef.get(), this.account).resizeDiagram(authToken, key, diagram, resolution);
            vr.setResult(Boolean.TRUE);
        }
        catch (Exception ex) {
            // Every exception, whether from the token request or from the server call, goes to the
            // generic slot; this method itself never sets the io, api or timeout errors.
            vr.setException(ex);
        }

        return vr;
    }

    @Override
    public void onPostExecute(TaskResult<Boolean> result) {
        // A null result is reported as an abort. Otherwise the first matching category, with
        // success checked first, decides the single callback.
        if (result == null) {
            this.listener.onAborted4();
        }
        else {
            if (result.isSuccess()) {
                this.listener.onCompleted4();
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
                this.listener.onFailed4(result.getException());
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        this.listener.onAborted4();

        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted4();

        // The listener is notified before the superclass hook runs, matching the order in
        // onPostExecute and onCancelled.
        super.onPreExecute();
    }

    /**
     * Listener for tasks updating diagram data.
     */
    public interface ResolutionListener extends BaseListener {
        void onStarted4();

        void onCompleted4();

        void onFailed4(Exception ex);

        void onAborted4();
    }

}
