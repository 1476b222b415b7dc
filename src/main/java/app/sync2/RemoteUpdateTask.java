/*
 * Sends a diagram click for one item to the server in the background and reports the outcome to a
 * RemoteUpdateListener. After obtaining an auth token for the account, it issues one
 * handleDiagramClick request with the item id, name and DiagramData. Any exception is caught into
 * the TaskResult's general exception slot. onPostExecute then picks one listener callback, and a
 * cancelled task reports onNullResult.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.model.ServerDto;
import app.placeholder.DiagramData;
import pl.com.tt.android.edsclient.EdsClientApplication;

public class RemoteUpdateTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public final String itemId;

    public final String itemName;

    public final DiagramData params;

    public RemoteUpdateListener listener;

    public ServerDto account;

    public RemoteUpdateTask(Context context, ConnectionController controller, ServerDto account, String itemId, String itemName, DiagramData params, RemoteUpdateListener listener){
        super(context, controller);
        this.itemId = itemId;
        this.itemName = itemName;
        this.params = params;
        this.listener = listener;
        this.account = account;
        // Passes the task to the application's injection component, so injected members are set
        // before the task runs.
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Void> doInBackground(Void... aVoid) {
        TaskResult<Void> result = new TaskResult<Void>();
        try{
            TaskResult<String> xtoken = techGroupRepository.getAuthToken2(contextRef.get(), account);
            // No request is made when checkResult rejects the token result or the task was
            // cancelled while the token was fetched.
            if(checkResult(result, xtoken) && !isCancelled()){
                String token = xtoken.getResult();
                RequestFactory.createRequest(contextRef.get(), account).handleDiagramClick(token, itemId, params, itemName);
            }
        }
        catch (Exception e){
            result.setException(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if(listener != null){
            if(result == null){
                listener.onNullResult();
            } else {
                if(result.isSuccess()){
                    listener.onHandleCompleted();
                } else if(result.hasIoError()){
                    listener.onIoError(result.getIoError());
                } else if(result.hasTimeoutError()){
                    listener.onTimeoutError(result.getTimeoutError());
                } else if(result.hasApiError()){
                    listener.onApiError(result.getApiError());
                } else {
                    listener.onHandleFailed(result.getException());
                }
            }
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        listener.onNullResult();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        // The superclass runs first, then the listener's onHandleStarted.
        super.onPreExecute();
        listener.onHandleStarted();
    }

    public static interface RemoteUpdateListener extends BaseListener {
        void onNullResult();
        void onHandleCompleted();
        void onHandleStarted();
        void onHandleFailed(Exception exception);
    }
}
