/*
 * Base class for server queries that are submitted, polled until the server finishes, and then
 * fetched. doInBackground calls prepare, gets an auth token and submits through the subclass. It
 * then sleeps REFRESH_TIME between status checks while publishing progress, and finally fetches
 * and publishes the result. Subclasses supply these four steps. Each failure kind is stored in its
 * own slot of TaskResult, and onPostExecute maps the slots to PollListener callbacks on the main
 * thread.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.AppConfig;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.placeholder.RequestStatus;
import app.sync3.Sample;

public abstract class  PollingQueryTask<FilterType, ResultType> extends BaseTask<Void, Float, TaskResult<ResultType>> {

    /**
     * Read once when the class is initialised, so later config changes do not alter the polling
     * interval.
     */
    public static final long REFRESH_TIME = AppConfig.getAsyncDownloaderRefreshTime();

    public final FilterType filter;

    public final ServerDto account;

    /**
     * Created in doInBackground just before submitRequest, so subclasses can use it in
     * submitRequest, fetchResult and publishResult but not in prepare.
     */
    public DiagramApi diagramApi;

    public PollListener<ResultType> listener;

    public PollingQueryTask(Context context, ConnectionController controller, ServerDto account, FilterType filter, PollListener<ResultType> listener) {
        super(context, controller);
        this.filter = filter;
        this.listener = listener;
        this.account = account;
    }

    public abstract void prepare();

    public abstract long submitRequest(FilterType filter, String authToken) throws ConnectionException, LicenseException, WebServiceException;

    public abstract ResultType fetchResult(long requestId, String authToken) throws ConnectionException, LicenseException, WebServiceException;

    public abstract void publishResult(ResultType result);

    @Override
    public TaskResult<ResultType> doInBackground(Void... params) {
        prepare();
        TaskResult<ResultType> result = new TaskResult<ResultType>();
        try {
            TaskResult<String> authToken = techGroupRepository.getAuthToken2(contextRef.get(), account);
            if (!checkResult(result, authToken)) {
                return result;
            }
            if (isCancelled()) {
                return result;
            }
            String token = authToken.getResult();
            diagramApi = RequestFactory.createRequest(contextRef.get(), account);
            long requestId = submitRequest(filter, token);
            boolean hasMore = true;
            // Poll until the server reports success; stop on failure or cancellation
            while (hasMore) {
                // Sleeps before the first status check as well, so even a job that finishes at
                // once costs at least one REFRESH_TIME.
                Thread.sleep(REFRESH_TIME);
                Sample sample = diagramApi.getRequestStatus(token, requestId);
                publishProgress(sample.getRatio());
                // A REQUEST_FAILURE status, or a cancel, ends the task with a result that holds
                // neither a value nor an error.
                hasMore = sample.getLocation() != RequestStatus.REQUEST_SUCCESS;
                if (sample.getLocation().equals(RequestStatus.REQUEST_FAILURE) || isCancelled()) {
                    return result;
                }
            }

            ResultType calculated = fetchResult(requestId, token);
            if (!isCancelled()) {
                publishResult(calculated);
                result.setResult(calculated);

            }
        } catch (WebServiceException e) {
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch (InterruptedException e) {
            // An interrupted sleep yields a null result, which onPostExecute reports as
            // onNullResult; the interrupt flag is restored for whoever owns the thread.
            result = null;
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<ResultType> result) {
        if (listener != null) {
            if (result == null) {
                listener.onNullResult();
            } else {
                // A success with a null value falls through the error checks to onNoResult.
                if (result.isSuccess() && result.getResult() != null) {
                    listener.onResult(result.getResult());
                } else if (result.hasIoError()) {
                    listener.onIoError(result.getIoError());
                } else if (result.hasTimeoutError()) {
                    listener.onTimeoutError(result.getTimeoutError());
                } else if (result.hasApiError()) {
                    listener.onApiError(result.getApiError());
                } else if (result.hasException()) {
                    listener.onError(result.getException());
                } else {
                    listener.onNoResult();
                }
            }
        }
        super.onPostExecute(result);
    }

    @Override
    public void onProgressUpdate(Float... values) {
        if (listener != null && !isCancelled()) {
            // Scales the server's ratio to percent, so 0.25 is reported as 25.0.
            listener.onProgress(values[0] * 100);
        }
    }

    @Override
    public void onCancelled() {
        listener.onNullResult();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
    }


    public static interface PollListener<ResultType> extends BaseListener {

        void onNullResult();

        void onError(Exception exception);

        void onNoResult();

        void onStart();

        void onProgress(Float progress);

        void onResult(ResultType resultType);

    }
}
