/*
 * Creates a report on one server: the task gets an auth token, asks the DiagramApi for a points
 * profile covering the given title and time range, and hands the profile to the listener.
 * doInBackground calls listener.onReportSaved on the background thread with provider clients that
 * are released once that call returns. onPostExecute then sends the stored result or error to the
 * listener.
 */
package app.sync2;

import android.content.Context;

import app.api.ItemRequest;
import app.base.ConnectionController;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.eds.provider.ProviderClients;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.sync3.Profile;
import pl.com.tt.android.edsclient.EdsClientApplication;

public class ReportGenerationTask extends BaseTask<Void, Void, TaskResult<Profile>> {

    public final String reportTitle;
    public final Long fromTime;
    public final Long toTime;
    public final ItemRequest request;

    /**
     * Not final, unlike the other fields; onCancelled checks it for null before using it.
     */
    public ReportListener listener;
    public final ServerDto account;

    public ReportGenerationTask(Context context, ConnectionController connection, ServerDto account, ItemRequest request, String reportTitle, Long fromTime, Long toTime, ReportListener listener) {
        super(context, connection);
        this.listener = listener;
        this.reportTitle = reportTitle;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.request = request;
        this.account=account;
        // The application's dependency component injects into this task when it is built, before
        // it is executed.
        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Profile> doInBackground(Void... params) {
        TaskResult<Profile> result = new TaskResult<>();
        ProviderClients clients = null;
        try {
            TaskResult<String> tokenResult = techGroupRepository.getAuthToken2(contextRef.get(), account);
            // checkResult decides from the token result whether to go on; when it returns false,
            // nothing further is done here.
            if (checkResult(result, tokenResult)) {
                // If the task is already cancelled, result comes back with nothing set and no
                // server call is made.
                if (!isCancelled()) {
                    clients = new ProviderClients(contextRef.get());
                    String token = tokenResult.getResult();
                    DiagramApi service = RequestFactory.createRequest(contextRef.get(), account);
                    // Uses the account's own points-loading timeout for this potentially slow
                    // report request.
                    service.setTimeout(account.getPointsLoadingTimeout());
                    Profile profile = service.getPoints(token, request, reportTitle, fromTime, toTime);
                    // The clients are released in the finally block right after this call, so the
                    // listener must finish its writes inside onReportSaved and not keep the
                    // clients.
                    listener.onReportSaved(account, profile, clients);
                    result.setResult(profile);
                }
            }
        } catch (WebServiceException timeoutEx) {
            result.setTimeoutError(timeoutEx);
        } catch (ConnectionException apiEx) {
            result.setApiError(apiEx);
        } catch (LicenseException ioEx) {
            result.setIoError(ioEx);
        } catch (Exception ex) {
            result.setException(ex);
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Profile> result) {
        if (result == null) {
            listener.onCancelled3();
        } else if (result.isSuccess()) {
            listener.onResult(result.getResult());
        } else if (result.hasException()) {
            listener.onFailure(result.getException());
        } else if (result.hasIoError()) {
            listener.onIoError(result.getIoError());
        }  else if (result.hasTimeoutError()) {
            listener.onTimeoutError(result.getTimeoutError());
        }  else if (result.hasApiError()) {
            listener.onApiError(result.getApiError());
        }

        super.onPostExecute(result);
    }


    @Override
    public void onCancelled() {
        if (listener != null) {
            listener.onCancelled3();
        }
        super.onCancelled();
    }

    public interface ReportListener extends BaseListener {

        void onStarted();

        void onResult(Profile result);

        void onFailure(Exception ex);

        void onReportSaved(ServerDto account, Profile profile, ProviderClients clients);

        void onCancelled3();
    }

    @Override
    public void onPreExecute() {
        listener.onStarted();
        super.onPreExecute();
    }
}
