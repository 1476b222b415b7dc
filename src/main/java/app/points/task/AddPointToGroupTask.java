/*
 * Adds a measuring point to a trend group and reports the outcome through AddPointListener.
 * onPreExecute notifies the listener. doInBackground makes sure the point is in the local model
 * cache for the server, downloading it through DiagramApi if it is absent, and then asks the
 * trends provider for the point's status in the group. onPostExecute turns the TaskResult into one
 * listener path. Errors are sorted by exception type into separate TaskResult slots, and
 * onPostExecute dispatches on those slots.
 */
package app.points.task;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.api.ItemRequest;
import app.api.ReportRequest;
import app.base.ConnectionController;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.model2.TimestampedEntity;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.report.AppUtils;
import app.sync2.BaseTask;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

/**
 * Klasa dodająca punkt pomiarowy do grupy
 */
public class AddPointToGroupTask extends BaseTask<Void, Void, TaskResult<AddPointToGroupTask.PointStatus>> {

    /**
     * Used only to read the group's trend info; the cache and status lookups are keyed by
     * group.getId() instead.
     */
    public final long groupId;
    /**
     * Server the point belongs to: its id scopes the model cache and the status lookup, and it
     * supplies the API client and the point loading timeout.
     */
    public final ServerDto group;
    public final String pointId;
    public final AddPointListener listener;

    /**
     * Kontruktor
     * @param context Kontekst aplikacji
     * @param connectionController Kontroler połączenia
     * @param trendId Id grupy do której ma zostać dodany punkt pomiarowy
     * @param serverDto obiekt serwera na ktorym ma zostac wykonane dodanie
     * @param pointId Id punktu Iess
     * @param listener Nasłuchiwacz zdarzeń
     */
    public AddPointToGroupTask(Context context, ConnectionController connectionController,
                               long trendId, ServerDto serverDto, String pointId,
                               AddPointListener listener) {
        super(context, connectionController);
        // A null point id is rejected at construction, before any background work, since every
        // lookup and request is keyed by it.
        if (pointId == null) {
            throw new IllegalArgumentException("Nie zdefiniowano iessa punktu, który ma być dodany do grupy");
        }
        this.pointId = pointId;
        this.listener = listener;
        this.groupId = trendId;
        this.group = serverDto;
    }

    /**
     * Metoda wykonywąca się w tle
     * @param params Parametry
     * @return Wynik
     */
    @Override
    public TaskResult<PointStatus> doInBackground(Void... params) {
        TaskResult<PointStatus> result = new TaskResult<>();
        ProviderClients clients = null;
        try {
            clients = new ProviderClients(contextRef.get());
            ModelContentProvider modelProvider = clients.getModelProvider();
            Set<String> keys = new HashSet<>();
            keys.add(this.pointId);
            // Only a point missing from the local model cache for this server is fetched remotely;
            // a cached point goes straight to the status lookup.
            if (modelProvider.getItemsByKeys(keys, this.group.getId()).isEmpty()) {
                TaskResult<String> taskResult = techGroupRepository.getAuthToken2(contextRef.get(), this.group);
                // The remote fetch runs only if checkResult accepts the token result and the task
                // has not been cancelled; otherwise execution falls through to the status lookup.
                if( checkResult(result, taskResult) && !isCancelled() ) {
                    String diagramId = taskResult.getResult();

                    ItemRequest itemRequest = new ItemRequest();
                    // The regex is built from a one-element set, so the server is asked for this
                    // single point only.
                    Set<String> keySet = new HashSet<>(1);
                    keySet.add(this.pointId);
                    itemRequest.setIessRegex(AppUtils.buildRegex(keySet));

                    DiagramApi api = RequestFactory.createRequest(contextRef.get(), this.group);
                    api.setTimeout(this.group.getPointsLoadingTimeout());
                    List<ReportRequest> reportRequests = api.getPoints(diagramId,
                            itemRequest, null, null, null).getSections();
                    // An empty section list means the server has no such point; returning here
                    // skips the status lookup, and the finally block still releases the clients.
                    if (reportRequests.isEmpty()) {
                        result.setResult(PointStatus.POINT_NOT_FOUND);
                        return result;
                    }
                    // Caching the sections under this server's id lets later runs find the point
                    // locally and skip the download.
                    modelProvider.saveItemsFor(reportRequests, this.group.getId());
                }
            }
            clients.releaseClients();

            TrendsContentProvider trendsProvider = clients.getTrendsProvider();
            // The timestamp of the group's "default" trend info is passed with the server id and
            // point id to the status query, and the PointStatus it returns becomes the task
            // result.
            TimestampedEntity info = trendsProvider.getTrendInfo(this.groupId, "default");
            PointStatus status = trendsProvider.getCursorResult(group.getId(), this.pointId, info.getTimestamp());
            result.setResult(status);
        } catch (LicenseException ex) {
            result.setIoError(ex);
        } catch (ConnectionException ex) {
            result.setApiError(ex);
        } catch (WebServiceException ex) {
            result.setTimeoutError(ex);
        } catch (Exception ex) {
            result.setException(ex);
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return result;
    }

    /**
     * Metoda wykonywana nie współbieżnie w momencie zakończenia zadania
     * @param result Wynik zadania
     */
    @Override
    public void onPostExecute(TaskResult<PointStatus> result) {
        // Branches are tried in order and only the first match fires; a timeout error is the only
        // case reported through two callbacks, onTimeoutError and then onFailure.
        if (result == null) {
            listener.onNoResult();
        } else if (result.isSuccess()) {
            notifyStatus(result.getResult());
        } else if (result.hasIoError()) {
            listener.onIoError(result.getIoError());
        } else if (result.hasTimeoutError()) {
            listener.onTimeoutError(result.getTimeoutError());
            listener.onFailure(result.getException());
        } else if (result.hasApiError()) {
            listener.onApiError(result.getApiError());
        } else {
            listener.onFailure(result.getException());
        }
        super.onPostExecute(result);
    }

    /**
     * Metoda wykonywana tuż przed uruchomieniem zadania
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        listener.onAddPointStarted();
    }

    /**
     * Maps each status to one listener call; a constant added to PointStatus without a case here
     * throws IllegalArgumentException, and a null status fails at the switch with
     * NullPointerException.
     */
    public final void notifyStatus(PointStatus status) {
        switch (status) {
            case POINT_ADDED:
                listener.onPointAdded(this.pointId);
                break;
            case POINT_EXIST:
                listener.onPointExists();
                break;
            case POINT_NOT_FOUND:
                listener.onPointNotFound();
                break;
            default:
                throw new IllegalArgumentException("Nieobsłużony status dodawania punktu do grupy " + status);
        }
    }

    public interface AddPointListener extends BaseListener {
        void onFailure(Exception e);
        void onPointAdded(String pointId);
        void onPointExists();
        void onPointNotFound();
        void onNoResult();
        void onAddPointStarted();
    }

    public enum PointStatus {
        POINT_ADDED, POINT_EXIST, POINT_NOT_FOUND
    }
}
