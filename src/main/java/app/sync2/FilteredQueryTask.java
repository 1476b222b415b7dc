/*
 * Looks up server objects whose name matches a pattern and hands the response to a LoadCallback.
 * In the background it obtains an auth token for the account and builds a FileFilter with the name
 * pattern anchored at both ends and an optional file regex. It then sends one metadata request.
 * Cancellation is checked after the token and again before the request, and onCancelled reports
 * onNoResult instead of a result.
 */
package app.sync2;

import android.content.Context;

import app.api.FileFilter;
import app.base.ConnectionController;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.sync3.Response;

public class FilteredQueryTask extends BaseTask<Void, Void, TaskResult<Response>> {

    public final String namePattern;

    /**
     * Set only by the six-argument constructor; otherwise it stays null and no file regex is
     * applied.
     */
    public String extraFilter;

    public final ServerDto account;

    public final LoadCallback callback;

    public FilteredQueryTask(Context context, ConnectionController controller, ServerDto account, String pattern, LoadCallback callback) {
        super(context, controller);
        this.namePattern = pattern;
        this.callback = callback;
        this.account = account;
    }

    public FilteredQueryTask(Context context, ConnectionController controller, ServerDto account, String pattern, String extraFilter, LoadCallback callback) {
        this(context, controller, account, pattern, callback);
        this.extraFilter = extraFilter;
    }

    @Override
    public TaskResult<Response> doInBackground(Void... params) {
        TaskResult<Response> result = new TaskResult<Response>();
        try {
            TaskResult<String> token = techGroupRepository.getAuthToken2(contextRef.get(), account);
            // The request goes out only when checkResult accepts the token result and the task has
            // not been cancelled meanwhile.
            if (checkResult(result, token) && !isCancelled()) {
                String xtoken = token.getResult();
                FileFilter filter = new FileFilter();
                // Wraps the pattern as a whole-name regex, so "report" becomes "^report$" and
                // matches only that exact name; regex characters inside the pattern keep their
                // regex meaning.
                filter.setNameRegex("^" + namePattern + "$");
                if (extraFilter != null) {
                    filter.setFileRegex(extraFilter);
                }
                if (!isCancelled()) {
                    result.setResult(RequestFactory.createRequest(contextRef.get(), account).getObjectsMetadata(xtoken, filter, null, null, 1L));
                }
            }
        } catch (ConnectionException e) {
            result.setException(e);
        } catch (WebServiceException e) {
            result.setException(e);
        } catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Response> result) {
        if (result == null) {
            callback.onNoResult();
        } else {
            // Checks run in a fixed order, so a result carrying several error kinds is reported
            // only as the first one that matches; onError is the fallback.
            if (result.isSuccess()) {
                callback.onSuccess(result.getResult());
            } else if (result.hasIoError()) {
                callback.onIoError(result.getIoError());
            } else if (result.hasApiError()) {
                callback.onApiError(result.getApiError());
            } else if (result.hasTimeoutError()) {
                callback.onTimeoutError(result.getTimeoutError());
            } else {
                callback.onError(result.getException());
            }
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        callback.onNoResult();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    public interface LoadCallback extends BaseListener {

        void onStart();

        void onNoResult();

        void onError(Exception exception);

        void onSuccess(Response response);

    }


}
