/*
 * Runs on the background thread and needs a token first. It gets the server's token from the
 * controller, then queries the server with the token and the server's temporary password. Every
 * failure is caught into a TaskResult, sorted by exception type. onPostExecute hands the outcome
 * to exactly one listener callback, then drops the context.
 */
package app.sync2;

import android.content.Context;

import java.util.List;

import app.account.ResultRequestTask;
import app.api.NameValue;
import app.base.ConnectionController;
import app.model.ServerDto;
import app.report.CurrentAccount;

/**
 * Reads the configuration entries (the licence list) of one logged server with its session token
 * and hands them to the listener.
 */
public class ServerConfigTask extends BaseTask<Void, Void, TaskResult<List<NameValue>>> {

    public final ServerDto server;
    public final ServerConfigListener listener;

    public ServerConfigTask(Context context, ConnectionController controller, ServerDto server, ServerConfigListener listener) {
        super(context, controller);
        this.server = server;
        this.listener = listener;
    }

    @Override
    public TaskResult<List<NameValue>> doInBackground(Void... params) {
        TaskResult<List<NameValue>> result = new TaskResult<>();
        try {
            // The context may already be null here; it is passed on as is.
            TaskResult<String> token = techGroupRepository.getAuthToken2(contextRef.get(), server);
            if (!checkResult(result, token)) {
                return result;
            }
            // Example: a server with isUseHttps true and port 443 is queried with the HTTPS scheme
            // and the port text "443".
            CurrentAccount scheme = server.isUseHttps() ? CurrentAccount.HTTPS : CurrentAccount.HTTP;
            // call() runs synchronously on this thread. If no temporary credentials are stored for
            // the server, get(server) gives null and the NullPointerException ends up in the
            // generic catch, reported through onError.
            result.setResult(new ResultRequestTask(scheme.getScheme(), String.valueOf(server.getPort()), server.getAddress(),
                    techGroupRepository.getTempCredentials().get(server).getPassword(), token.getResult()).call().getElements());
        } catch (app.error.ConnectionException e) {
            result.setApiError(e);
        } catch (app.error.LicenseException e) {
            result.setIoError(e);
        } catch (app.error.WebServiceException e) {
            result.setTimeoutError(e);
        } catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<List<NameValue>> result) {
        // Success is checked first, then the error slots in the order IO, API, timeout; anything
        // else goes to onError.
        if (result.isSuccess()) {
            listener.onConfigReceived(result.getResult());
        } else if (result.hasIoError()) {
            listener.onIoError(result.getIoError());
        } else if (result.hasApiError()) {
            listener.onApiError(result.getApiError());
        } else if (result.hasTimeoutError()) {
            listener.onTimeoutError(result.getTimeoutError());
        } else {
            listener.onError(result.getException());
        }
        // Released only after the listener has run.
        contextRef.clear();
    }

    /**
     * onIoError, onApiError and onTimeoutError, used above, come from BaseListener.
     */
    public interface ServerConfigListener extends BaseListener {
        void onConfigReceived(List<NameValue> entries);

        void onError(Exception e);
    }
}
