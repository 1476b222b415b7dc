/*
 * Downloads the graphic files that match a filter from every logged-in server, stores them in the
 * model provider and reports them per server. doInBackground gets a token and one page of object
 * metadata for each server and turns each row into an IdentifiedServerInfo. The lists are appended
 * to the model only after every server has answered. onPostExecute passes the lists and the
 * per-server counts to the listener, or sends the failure to its own callback.
 */
package app.diagram2;

import android.content.Context;

import app.api.ItemFilter;
import app.base.ConnectionController;
import app.core.RequestFactory;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.sync2.BaseTask;
import app.sync2.TaskResult;
import app.sync3.Response;
import data.graphics.SourceGraphicWsUris;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

/**
 * Written from its callers (the graphics list, the search): the graphic files of each logged server
 * that match the filter (getObjectsMetadata), stored as the graphics list (source_graphic_ws) and
 * handed back per server with the count each server answers.
 */
public class GraphicsTask extends BaseTask<Void, Void, TaskResult<Map<ServerDto, List<IdentifiedServerInfo>>>> {

    public final GraphicsFilter filter;
    public final String order;
    public final Long startIdx;
    public final long maxCount;
    /**
     * Every callback skips a null listener, so setting null silences the task without cancelling
     * it.
     */
    public GraphicsCallback listener;
    /**
     * Filled on the background thread in server order and read in onPostExecute. For each server
     * it holds the response's version when present, otherwise the number of rows received.
     */
    public final Map<ServerDto, Long> counts = new LinkedHashMap<>();

    public GraphicsTask(Context context, ConnectionController controller, GraphicsFilter filter, String order, Long startIdx, long maxCount, GraphicsCallback listener) {
        super(context.getApplicationContext(), controller);
        this.filter = filter;
        this.order = order;
        this.startIdx = startIdx;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    public void setListener(GraphicsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }

    @Override
    public TaskResult<Map<ServerDto, List<IdentifiedServerInfo>>> doInBackground(Void... params) {
        TaskResult<Map<ServerDto, List<IdentifiedServerInfo>>> result = new TaskResult<>();
        Map<ServerDto, List<IdentifiedServerInfo>> graphics = new LinkedHashMap<>();
        // Created before the try and released in finally, so the clients are freed even when the
        // loop returns early.
        ProviderClients clients = new ProviderClients(contextRef.get());
        try {
            for (ServerDto server : techGroupRepository.getLoggedServers()) {
                TaskResult<String> token = techGroupRepository.getAuthToken2(contextRef.get(), server);
                // A rejected token or a cancelled task returns at once: nothing is written to the
                // model, not even for servers already fetched, and result stays as checkResult
                // left it.
                if (!checkResult(result, token) || isCancelled()) {
                    return result;
                }
                Response response = RequestFactory.createRequest(contextRef.get(), server)
                        .getObjectsMetadata(token.getResult(), filter.toFileFilter(server), order, startIdx, maxCount);
                List<IdentifiedServerInfo> items = new ArrayList<>();
                for (ItemFilter file : response.getRows()) {
                    IdentifiedServerInfo item = new IdentifiedServerInfo();
                    // Row fields map crosswise: the row's description becomes the item name, its
                    // name the path and its alias the URL.
                    item.setName(file.getDescription());
                    item.setPath(file.getName());
                    item.setUrl(file.getAlias());
                    items.add(item);
                }
                graphics.put(server, items);
                // Example: a response with version 120 and 20 rows records 120; with a null
                // version and 20 rows it records 20.
                counts.put(server, response.getVersion() == null ? (long) items.size() : response.getVersion());
            }
            // The stored list is replaced only once every server has answered.
            ModelContentProvider model = clients.getModelProvider();
            model.setUri("source_graphic_ws", SourceGraphicWsUris.CONTENT_URI);
            // The LinkedHashMap returns the servers in the order they were fetched, and each list
            // is appended under its server's id.
            for (Map.Entry<ServerDto, List<IdentifiedServerInfo>> server : graphics.entrySet()) {
                model.appendItems(server.getValue(), server.getKey().getId());
            }
            result.setResult(graphics);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (WebServiceException e) {
            result.setTimeoutError(e);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            clients.releaseClients();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Map<ServerDto, List<IdentifiedServerInfo>>> result) {
        if (listener == null) {
            return;
        }
        if (result.isSuccess()) {
            listener.onGraphicsDownloaded(result.getResult(), counts);
        } else if (result.hasIoError()) {
            listener.onLicenseError(result.getIoError());
        } else if (result.hasApiError()) {
            listener.onConnectionError(result.getApiError());
        } else if (result.hasTimeoutError()) {
            listener.onWebServiceError(result.getTimeoutError());
        } else {
            listener.onDownloadError(result.getException());
        }
    }

    @Override
    public void onCancelled() {
        if (listener != null) {
            listener.onDownloadCancelled();
        }
    }

    public interface GraphicsCallback {
        void onDownloadStarted();

        void onDownloadError(Exception e);

        void onGraphicsDownloaded(Map<ServerDto, List<IdentifiedServerInfo>> servers, Map<ServerDto, Long> versions);

        void onWebServiceError(WebServiceException e);

        void onConnectionError(ConnectionException e);

        void onLicenseError(LicenseException e);

        void onDownloadCancelled();
    }
}
