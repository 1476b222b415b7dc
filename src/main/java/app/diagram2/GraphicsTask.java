package app.diagram2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.ItemFilter;
import app.base.ConnectionController;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.sync2.BaseTask;
import app.sync2.TaskResult;
import app.sync3.Response;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

/**
 * Lists the graphics matching a filter on each logged server (getObjectsMetadata): per server the
 * graphics (url: file, path: graphic name, name: source name) and the count the server reports.
 */
public class GraphicsTask extends BaseTask<Void, Void, TaskResult<GraphicsTask.Result>> {

    public final GraphicsFilter filter;
    public final String order;
    public final Long startIdx;
    public final long maxCount;
    public final GraphicsCallback callback;

    public GraphicsTask(Context context, ConnectionController controller, GraphicsFilter filter, String order,
                        Long startIdx, long maxCount, GraphicsCallback callback) {
        super(context, controller);
        this.filter = filter;
        this.order = order;
        this.startIdx = startIdx;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public TaskResult<Result> doInBackground(Void... params) {
        TaskResult<Result> result = new TaskResult<>();
        Result found = new Result();
        try {
            for (ServerDto server : techGroupRepository.getLoggedServers()) {
                TaskResult<String> token = techGroupRepository.getAuthToken2(contextRef.get(), server);
                if (!checkResult(result, token) || isCancelled()) {
                    continue;
                }
                Response response = RequestFactory.createRequest(contextRef.get(), server)
                        .listDiagramObjects(token.getResult(), filter.toFileFilter(server), order, startIdx, maxCount);
                List<IdentifiedServerInfo> graphics = new ArrayList<>();
                for (ItemFilter row : response.getRows()) {
                    IdentifiedServerInfo graphic = new IdentifiedServerInfo();
                    graphic.setUrl(row.getAlias());
                    graphic.setPath(row.getName());
                    graphic.setName(row.getDescription());
                    graphics.add(graphic);
                }
                found.graphics.put(server, graphics);
                found.counts.put(server, response.getVersion());
            }
            result.setResult(found);
        } catch (WebServiceException e) {
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Result> result) {
        if (result.isSuccess()) {
            callback.onResult(result.getResult().graphics, result.getResult().counts);
        } else if (result.hasTimeoutError()) {
            callback.onWebServiceError(result.getTimeoutError());
        } else if (result.hasApiError()) {
            callback.onConnectionError(result.getApiError());
        } else if (result.hasIoError()) {
            callback.onLicenseError(result.getIoError());
        } else {
            callback.onException(result.getException());
        }
    }

    @Override
    public void onCancelled() {
        callback.onCancel();
    }

    /** The graphics and the count of each server. */
    public static class Result {
        final Map<ServerDto, List<IdentifiedServerInfo>> graphics = new LinkedHashMap<>();
        final Map<ServerDto, Long> counts = new LinkedHashMap<>();
    }

    public interface GraphicsCallback {
        void onStart();

        void onException(Exception e);

        void onResult(Map<ServerDto, List<IdentifiedServerInfo>> servers, Map<ServerDto, Long> versions);

        void onWebServiceError(WebServiceException e);

        void onConnectionError(ConnectionException e);

        void onLicenseError(LicenseException e);

        void onCancel();
    }
}
