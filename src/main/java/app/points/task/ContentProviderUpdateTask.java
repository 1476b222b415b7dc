package app.points.task;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.TrendsContentProvider;
import app.sync2.TaskResult;

/**
 * Zadanie asynchroniczne, które zapisuje punkt w bazie danych
 */
public class ContentProviderUpdateTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    ///kontekst aplikacji do wywołania
    public Context context;
    ///id punktu
    public long pointId;
    ///indeks pola, które ma zostać zmienione
    public int fieldIndex;
    ///nowy indeks
    public int valueIndex;
    ///czy koniecznie ma ustawić indeks
    public boolean forceUpdate;

    /**
     * Instantiates a new Contentprovider update task.
     *
     * @param pointId    id punktu
     * @param fieldIndex    indeks pola, które ma ustawione nowy index
     * @param valueIndex nowy indeks
     * @param context    the context
     */
    public ContentProviderUpdateTask(long pointId, int fieldIndex, int valueIndex, boolean forceUpdate, Callback listener, Context context) {
        // The context is held directly, not through a WeakReference. doInBackground uses it to get
        // the ContentResolver.
        this.context = context;
        this.pointId = pointId;
        this.fieldIndex = fieldIndex;
        this.valueIndex = valueIndex;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        // This stays null until a client is acquired, so finally releases only a client that was
        // actually obtained.
        ContentProviderClient client = null;

        ContentResolver contentResolver = context.getContentResolver();
        try {
            // acquireContentProviderClient returns null when no provider matches the authority.
            // The next call then throws, and the catch stores that exception in the result.
            client = contentResolver.
                    acquireContentProviderClient(TrendsContentProvider.AUTHORITY);
            // getLocalContentProvider returns null when the provider is not in this process. Then
            // setRange throws, and the exception is stored in the result.
            TrendsContentProvider cp = (TrendsContentProvider)client.
                    getLocalContentProvider();
            // forceUpdate is passed through unchanged, along with the field and value indexes.
            cp.setRange(pointId,fieldIndex, valueIndex, forceUpdate);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result != null && result.isSuccess()) {
        } else if (result != null && result.hasException()) {
        }
        super.onPostExecute(result);
    }


    /**
     * Callback do zdarzeń
     */
    public static interface Callback {
    }
}
