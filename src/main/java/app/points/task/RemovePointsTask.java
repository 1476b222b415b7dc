/*
 * Hands a group id and a list of point entries to the trends provider's saveItemList on a
 * background thread. It tells RemovePointsCallback when that starts, succeeds, fails or yields no
 * result, and cancellation is reported through onNoResult as well. The list is checked to be
 * non-empty at construction, and its size is the count that onSuccess reports.
 */
package app.points.task;

import android.content.Context;

import app.base.ConnectionController;
import app.model.PointTrendInfoDto;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.sync2.BaseTask;
import app.sync2.TaskResult;

import java.util.List;

/**
 * Klasa obsługująca usunięcie punktów pomiarowych
 */
public class RemovePointsTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public long groupId;
    public List<PointTrendInfoDto> pointIds;
    public RemovePointsCallback callback;

    /**
     * Konstruktor
     * @param groupId Id grupy
     * @param pointsToDelete Lista identyfikatorów punktów pomiarowych do usunięcia
     * @param callback Nasłuchiwacz zdarzeń
     */
    public RemovePointsTask(Context context, ConnectionController connectionController, long groupId,
                            List<PointTrendInfoDto> pointsToDelete, RemovePointsCallback callback) {
        super(context, connectionController);
        // An empty list is refused up front, so onSuccess never reports zero; a null list fails
        // here with NullPointerException.
        if (pointsToDelete.isEmpty()) {
            throw new IllegalArgumentException("Lista iessów punktów do usunięcia jest pusta!");
        }
        this.groupId = groupId;
        this.pointIds = pointsToDelete;
        this.callback = callback;
    }

    /**
     * Metoda wykonywąca się w tle
     * @param params Parametry
     * @return Wynik
     */
    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        // The clients are created outside the try, so a failure while building them propagates out
        // of doInBackground instead of landing in the result; once built, the finally releases
        // them.
        ProviderClients clients = new ProviderClients(contextRef.get());
        TaskResult<Void> result = new TaskResult<>();
        try {
            TrendsContentProvider provider = clients.getTrendsProvider();
            // The provider receives the group id and the whole list in one call.
            provider.saveItemList(this.groupId, this.pointIds);
        } catch (Exception ex) {
            result.setException(ex);
        } finally {
            clients.releaseClients();
        }
        return result;
    }

    /**
     * Metoda wykonywana nie współbieżnie w momencie zakończenia zadania
     * @param result Wynik zadania
     */
    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            callback.onNoResult();
        } else if (result.isSuccess()) {
            // The count is the size of the list given to the constructor; for example, three
            // entries yield onSuccess(3), whatever the provider did with them.
            callback.onSuccess(pointIds.size());
        } else if (result.hasException()) {
            callback.onFailure(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // Cancellation maps to the same onNoResult callback as a null result.
        callback.onNoResult();
        super.onCancelled();
    }

    /**
     * Metoda wykonywana tuż przed uruchomieniem zadania
     */
    @Override
    public void onPreExecute() {
        callback.onDeletePointsStarted();
        super.onPreExecute();
    }

    public interface RemovePointsCallback {
        void onFailure(Exception e);
        void onDeletePointsStarted();
        void onNoResult();
        void onSuccess(int removedTotal);
    }
}
