/*
 * The work runs only while the task is not cancelled, and the cancel flag is checked again before
 * each step. A failure to get the token, a LicenseException, and any other exception are each
 * stored in the TaskResult, and onPostExecute turns the outcome into one of four listener
 * callbacks.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.error.LicenseException;
import app.exceptions.ImportException;
import app.model.ServerDto;

/**
 * Fetches a token for one account and then calls checkToken with it.
 */
public class SourceSyncTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public Listener listener;
    public ServerDto account;

    public SourceSyncTask(Context context, ConnectionController connection, ServerDto account, Listener listener) {
        super(context, connection);
        this.listener = listener;
        this.account = account;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        if (!isCancelled()) {
            TaskResult<String> tokenResult;
            try {
                // An exception from the token lookup ends the task at once, with the exception
                // stored as its result.
                tokenResult = techGroupRepository.getAuthToken2(contextRef.get(), account);
            } catch (Exception e) {
                result.setException(e);
                return result;
            }
            if (checkResult(result, tokenResult)) {
                if (!isCancelled()) {
                    try {
                        String token = tokenResult.getResult();
                        if (!isCancelled()) {
                            DiagramApi service = RequestFactory.createRequest(contextRef.get(), account);
                            service.checkToken(token);
                        }
                    } catch (LicenseException e) {
                        result.setIoError(e);
                    } catch (Exception e) {
                        result.setException(e);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            listener.onCancelled2();
        } else if (result.isSuccess()) {
            listener.onSuccess();
        } else if (result.hasServerError()) {
            listener.onError(result.getServerError());
        } else {
            listener.onComplete();
        }
        super.onPostExecute(result);
    }

    /**
     * Replaces the listener that the post-execute and cancel callbacks will use.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete();

        void onCancelled2();

        void onError(ImportException e);

        void onSuccess();

    }

    @Override
    public void onCancelled() {
        listener.onCancelled2();
        super.onCancelled();
    }
}
