package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.sync2.TaskResult;

import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Zadanie asynchroniczne, które przenosi podane punkty do podanej grupy
 */
public class PointsTransferTask extends AsyncTask<Void, Void, TaskResult<Integer>> {
    public PointsGroupsFragment.TransferMode mode;
    public WeakReference<Context> contextRef;
    public Listener listener;
    public long sourceId;
    public long targetId;
    public List<PointTrendInfoDto> points;

    /**
     * Instantiates a new Points transfer task.
     *
     * @param mode the mode
     * @param sourceId the source id
     * @param targetId the target id
     * @param points the points
     * @param context the context
     * @param listener the listener
     */
    public PointsTransferTask(PointsGroupsFragment.TransferMode mode, long sourceId, long targetId,
                              List<PointTrendInfoDto> points, Context context, Listener listener) {
        // All three checks fail fast in the constructor. The listener check matters because every
        // callback, including onStart, uses the listener without a null test.
        if (mode == null) {
            throw new IllegalArgumentException("Brak trybu przeniesienia punktów!");
        }
        if (points == null) {
            throw new IllegalArgumentException("Brak punktów do skopiowania!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Nie ustawiono listenera!");
        }

        this.mode = mode;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.points = points;
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // This runs on the calling thread before doInBackground starts.
        listener.onTransferStarted();
    }

    @Override
    public TaskResult<Integer> doInBackground(Void... params) {
        TaskResult<Integer> result = new TaskResult<>();
        // This starts as null so the finally block releases clients only if ProviderClients was
        // actually created.
        ProviderClients providerClients = null;
        try {
            providerClients = new ProviderClients(contextRef.get());
            TrendsContentProvider trendsContentProvider = providerClients.getTrendsProvider();
            int countResult;

            // COPY and MOVE call different provider methods. In both cases the returned int
            // becomes the success value.
            switch (mode) {
                case COPY:
                    countResult = trendsContentProvider.countItems(sourceId, targetId, points);
                    result.setResult(countResult);
                    break;
                case MOVE:
                    countResult = trendsContentProvider.countRecords(sourceId, targetId, points);
                    result.setResult(countResult);
                    break;
                // Any other mode throws inside the try, so it reaches onError as a normal failure.
                default:
                    throw new UnsupportedOperationException("Nieobsłużony typ akcji: " + mode);
            }
        } catch (Exception e) {
            result.setException(e);
        } finally {
            if (providerClients != null) {
                providerClients.releaseClients();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Integer> result) {
        if (result == null) {
            listener.onNoResult();
        } else if (result.isSuccess()) {
            // The first argument is targetId. points.size() is the number of points requested, so
            // the caller can compare it with the provider's count, for example 3 of 5.
            listener.onSuccess(targetId, mode, result.getResult(), points.size());
        } else if (result.hasException()) {
            listener.onError(result.getException());
        }
        super.onPostExecute(result);
    }

    /**
     * Listener operacji
     */
    public static interface Listener {

        /**
         * Wywoływane przed rozpoczęciem operacji
         */
        void onTransferStarted();

        /**
         * Wywoływane po skutecznym zapisie punktów
         *
         * @param targetId the target id
         * @param mode     the mode
         * @param result   the result
         * @param size     the size
         */
        void onSuccess(long targetId, PointsGroupsFragment.TransferMode mode, int result, int size);

        /**
         * Wywoływane po nieudanym zapisie punktów
         *
         * @param e the e
         */
        void onError(Exception e);

        /**
         * Called when onPostExecute receives a null result.
         */
        void onNoResult();
    }
}
