/*
 * Fetches the user's security groups from one server, saves them through the local model provider
 * and returns the first mobile profile id found in their descriptions. doInBackground only
 * proceeds when the auth token check passes. It then requests the groups, sets the sg uri on the
 * provider, saves the entries and scans them for a profile id. onPostExecute passes that id, or
 * the first recorded error, to the listener.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.SQLException;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.provider.SgUris;
import app.report.AppUtils;
import app.api.ReportField;
import app.sync3.Pending;

import java.util.List;

public class TechGroupSyncTask extends BaseTask<Void, Void, TaskResult<Integer>> {
    public final TechGroupSyncListener listener;
    public ServerDto techGroup;

    public TechGroupSyncTask(Context context, ConnectionController controller, ServerDto techGroup, TechGroupSyncListener listener) {
        super(context, controller);
        this.listener = listener;
        this.techGroup = techGroup;
    }

    @Override
    public TaskResult<Integer> doInBackground(Void... voids) {
        final TaskResult<Integer> result = new TaskResult<>();
        ContentProviderClient client = null;
        try {
            final TaskResult<String> resultUnitAuthToken = techGroupRepository.getAuthToken2(contextRef.get(), techGroup);
            // When the token check fails nothing else runs and the provider client is never
            // acquired, which is why finally tests client for null.
            if (checkResult(result, resultUnitAuthToken)) {
                String authToken = resultUnitAuthToken.getResult();
                final DiagramApi request = RequestFactory.createRequest(contextRef.get(), techGroup);
                // The network call comes before the provider client is acquired, so a request
                // failure leaves no client to release.
                final Pending report = request.getUserSecurityGroups(authToken);
                client = contextRef.get().getApplicationContext().getContentResolver()
                        .acquireContentProviderClient(ModelContentProvider.AUTHORITY);
                final ModelContentProvider contentProvider = (ModelContentProvider) client.getLocalContentProvider();
                contentProvider.setUri("sg", SgUris.sgUri);
                final List<ReportField> objects = report.getEntries();
                // Entries are saved before the scan, so they are stored even when no profile id is
                // found.
                contentProvider.saveEntries(objects, true);
                // The first entry whose description yields a mobile profile id wins.
                for (ReportField object : objects) {
                    // If no description yields an id, no result value is set.
                    final Integer mobileProfileId = AppUtils.parseMobileProfile(object.getDescription());
                    if (mobileProfileId != null) {
                        result.setResult(mobileProfileId);
                        break;
                    }
                }
            }
        } catch (WebServiceException e) {
            // WebServiceException becomes a timeout error, ConnectionException an api error and
            // LicenseException an io error; SQLException and all other exceptions are stored as
            // plain exceptions.
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch (SQLException e) {
            result.setException(e);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            if (client != null) client.release();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Integer> result) {
        if (result == null)
            listener.hideLoading();
        else {
            // Error callbacks are checked in the order io, api, timeout, exception, so only the
            // first one present is reported.
            if (result.isSuccess())
                listener.onSuccess(result.getResult());
            else if (result.hasIoError())
                listener.onIoError(result.getIoError());
            else if (result.hasApiError())
                listener.onApiError(result.getApiError());
            else if (result.hasTimeoutError())
                listener.onTimeoutError(result.getTimeoutError());
            else if (result.hasException())
                listener.showError(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        listener.hideLoading();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        listener.showLoading();
    }

    public interface TechGroupSyncListener extends BaseListener {

        void showLoading();

        void onSuccess(Integer mobileProfile);

        void hideLoading();

        void showError(Exception e);
    }
}
