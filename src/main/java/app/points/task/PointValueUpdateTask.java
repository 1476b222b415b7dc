package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.sync2.TaskResult;

import java.lang.ref.WeakReference;

/**
 * Zadanie asynchroniczne, które zapisuje punkt w bazie danych
 */
public class PointValueUpdateTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public WeakReference<Context> contextRef;
    public long parentId;
    public long pointId;
    public String pointCode;
    public int fieldIndex;
    public int valueIndex;
    public Listener listener;
    public int startIndex;
    public int endIndex;
    /**
     * This flag chooses which provider call doInBackground makes. Only the range constructor sets
     * it to true.
     */
    public boolean useSecondaryUpdate = false;

        /**
         * Tworzy zadanie aktualizacji
         *
         * @param pointId   id punktu
         * @param pointCode iess punktu
         * @param valueIndex    indeks wartości
         * @param fieldIndex Indeks pola
         * @param listener the listener
         * @param context   the context
         */
        public PointValueUpdateTask(long pointId, long parentId, String pointCode, int fieldIndex, int valueIndex, Listener listener, Context context) {
            if (pointCode == null) {
                throw new IllegalArgumentException("Nie podano iessa punktu do aktualizacji");
            }
            this.contextRef = new WeakReference<>(context);
            this.pointId = pointId;
            this.pointCode = pointCode;
            this.fieldIndex = fieldIndex;
            this.valueIndex = valueIndex;
            this.listener = listener;
            // With this constructor, startIndex and endIndex stay 0 and useSecondaryUpdate stays
            // false.
            this.parentId = parentId;
        }

        /**
         * Tworzy zadanie aktualizacji dla wielu wartości
         *
         * @param pointId   id punktu
         * @param pointCode iess punktu
         * @param valueIndex   indeks wartości
         * @param fieldIndex Indeks pola
         * @param startIndex  Index pierwszej komórki aktualizacji
         * @param endIndex  Index ostatniej komórki aktualizacji
         * @param listener the listener
         * @param context   the context
         */
        public PointValueUpdateTask(long pointId, int startIndex, String pointCode, int fieldIndex, int valueIndex, int endIndex, Listener listener, Context context) {
            // The argument order differs from the single-value constructor: startIndex comes
            // second and endIndex sixth. Overloads are told apart by parameter count and types, so
            // swapped ints compile without error.
            if (pointCode == null) {
                throw new IllegalArgumentException("Nie podano iessa punktu do aktualizacji");
            }
            this.contextRef = new WeakReference<>(context);
            this.pointId = pointId;
            this.pointCode = pointCode;
            this.fieldIndex = fieldIndex;
            this.valueIndex = valueIndex;
            this.listener = listener;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            // With this constructor parentId stays 0.
            this.useSecondaryUpdate = true;
        }

        @Override
        public TaskResult<Void> doInBackground(Void... params) {
            TaskResult<Void> result = new TaskResult<>();
            ProviderClients providerClients = new ProviderClients(contextRef.get());
            try {
                TrendsContentProvider trendcontentProvider =providerClients.getTrendsProvider();

                // The single-value path passes parentId and fieldIndex. The range path passes
                // pointId, startIndex, endIndex and valueIndex only.
                if (!useSecondaryUpdate)
                    trendcontentProvider.insertTrend(pointId, pointCode, parentId, fieldIndex, valueIndex);
                else
                    trendcontentProvider.setBucket(pointId, startIndex, endIndex, valueIndex);

            } catch (Exception e) {
                // A provider exception is kept in the result so onError runs on the UI thread.
                result.setException(e);
            } finally {
                providerClients.releaseClients();
            }
            return result;
        }

        @Override
        public void onPostExecute(TaskResult<Void> result) {
            if (result == null) {
                // Called only when the result is null. A result that is neither successful nor
                // failed triggers no callback.
                listener.onNoResult();
            } else if (result.isSuccess()) {
                listener.onSuccess();
            } else if (result.hasException()) {
                listener.onError(result.getException());
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            listener.onUpdateStarted();
        }

        /**
         * Listener operacji
         */
        public static interface Listener {
            /**
             * Brak rezultatu operacji
             */
            void onNoResult();

            /**
             * Wywoływane po skutecznym zapisie punktów
             */
            void onSuccess();

            /**
             * Wywoływane po nieudanym zapisie punktów
             */
            void onError(Exception e);

            void onUpdateStarted();
        }
    }
