/*
 * Downloads points for every logged-in server using one shared ItemRequest and filter range, and
 * optionally saves each result through the local model provider. doInBackground acquires the
 * provider client once, then for each server fetches an auth token, builds a DiagramApi with that
 * server's points timeout and calls getPoints. The profile is saved when storeResult is true and
 * is placed in the output map keyed by the server. The map becomes the task result, which
 * onPostExecute hands to onSuccess, while failures go to the listener's error callbacks.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.Context;

import app.api.ItemRequest;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.report.ServerUrlFormatter;
import app.sync3.Profile;

import logging.Logger2;

import java.util.HashMap;
import java.util.Map;

public class SavePointDownloadTask extends BaseTask<Void, Void, TaskResult<Map<ServerDto, Profile>>> {

    public final ItemRequest request;
    public SavePointDownloadListener listener = null;
    public Long toId = null;
    public String filter = null;
    public Long fromId = null;
    /**
     * Defaults to true; only the eight-argument constructor can turn saving off, so the caller
     * just receives the downloaded profiles.
     */
    public boolean storeResult = true;

    public SavePointDownloadTask(Context context, ConnectionController controller, ItemRequest request, String filter,
                                 Long fromId, Long toId, SavePointDownloadListener listener) {
        super(context, controller);
        this.listener = listener;
        this.filter = filter;
        this.fromId = fromId;
        this.toId = toId;
        this.request = request;
    }

    public SavePointDownloadTask(Context context, ConnectionController controller, ItemRequest request, String filter,
                                 Long fromId, Long toId,boolean storeResult ,SavePointDownloadListener listener) {
        super(context, controller);
        this.listener = listener;
        this.filter = filter;
        this.fromId = fromId;
        this.toId = toId;
        this.request = request;
        this.storeResult = storeResult;
    }

    @Override
    public TaskResult<Map<ServerDto, Profile>> doInBackground(Void... voids) {
        ContentProviderClient client = null;
        // Tracks the server being processed so the catch blocks can name it in the log; it stays
        // null if the failure happens before the first server.
        ServerDto serverDto = null;
        final Map<ServerDto, Profile> output = new HashMap<>();
        final TaskResult<Map<ServerDto, Profile>> result = new TaskResult<>();
        try {
            client = contextRef.get().getApplicationContext().getContentResolver()
                    .acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            final ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
            for (ServerDto techGroup : techGroupRepository.getLoggedServers()) {
                serverDto = techGroup;
                final TaskResult<String> resultAuthToken = techGroupRepository.getAuthToken2(contextRef.get(), techGroup);
                // A server whose token check fails, or that is reached after cancellation, is
                // skipped rather than ending the loop, so the other servers are still downloaded.
                if (!checkResult(result, resultAuthToken)) continue;
                if (isCancelled()) continue;
                final String authToken = resultAuthToken.getResult();
                final DiagramApi diagramApi = RequestFactory.createRequest(contextRef.get(), techGroup);
                diagramApi.setTimeout(techGroup.getPointsLoadingTimeout());
                Logger2.setTag("DownloadSavePointFilter");
                Logger2.debug(ServerUrlFormatter.describeWithLabel(techGroup, "Start download points"));
                Profile profile = diagramApi.getPoints(authToken, this.request, filter, fromId, toId);
                // A cancel during the request drops this server's profile: it is neither saved nor
                // added to the output.
                if (isCancelled()) continue;
                if (storeResult) {
                    provider.saveItemsFor(profile.getSections(), techGroup.getId());
                }
                output.put(techGroup, profile);
            }
            // Only reached when no exception escaped, so servers skipped by continue are simply
            // absent from the map; with no logged servers the map is empty.
            result.setResult(output);
        } catch (WebServiceException e) {
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.error(ServerUrlFormatter.describeWithLabel(serverDto, "Error while download points - webservice error"));
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.logException(e);
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.error(ServerUrlFormatter.describeWithLabel(serverDto, "Error while download points - connection error"));
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.logException(e);
            result.setApiError(e);
        } catch (LicenseException e) {
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.error(ServerUrlFormatter.describeWithLabel(serverDto, "Error while download points - license error"));
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.logException(e);
            result.setIoError(e);
        } catch (Exception e) {
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.error(ServerUrlFormatter.describeWithLabel(serverDto, "Error while download points"));
            Logger2.setTag("DownloadSavePointFilter");
            Logger2.logException(e);
            result.setException(e);
        } finally {
            if (client != null) client.release();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Map<ServerDto, Profile>> result) {
        if (result == null)
            listener.hideLoading();
        else {
            // Error callbacks are checked in the order exception, io, timeout, api, so only the
            // first one present reaches the listener.
            if (result.isSuccess())
                listener.onSuccess(result.getResult());
            else if (result.hasException())
                listener.showError(result.getException());
            else if (result.hasIoError())
                listener.onIoError(result.getIoError());
            else if (result.hasTimeoutError())
                listener.onTimeoutError(result.getTimeoutError());
            else if (result.hasApiError())
                listener.onApiError(result.getApiError());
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
        super.onPreExecute();
    }

    public interface SavePointDownloadListener extends BaseListener {

        void showError(Exception e);

        void hideLoading();

        void showLoading();

        void onSuccess(Map<ServerDto, Profile> map);
    }
}
