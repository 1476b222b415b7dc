/*
 * Base for androidx loaders that wrap a subclass's loadData value or exception in a LoaderResult
 * and reload when observed content changes. Each background load registers one shared
 * ForceLoadContentObserver on every URI from getUris, opens ProviderClients for loadData and
 * releases them afterwards. The cached data is redelivered on start, and a new load is forced when
 * nothing is cached or content has changed. Stopping or resetting cancels the load and, when data
 * is cached, clears it and unregisters the observer.
 */
package app.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.eds.provider.ProviderClients;

import java.util.List;

/**
 * Prosty loader bazujący na observerze, zmiana schematu powoduje przeładowanie danych i poinformowanie obserwujących
 *
 * @param <T> typ danych ładowanych przez loader
 */
public abstract class ContentObserverLoader<T> extends AsyncTaskLoader<LoaderResult<T>> {

    /**
     * Created once per loader and reused for every URI, so a single unregister call in releaseData
     * detaches it from all of them.
     */
    public final Loader<LoaderResult<T>>.ForceLoadContentObserver observer;
    public LoaderResult<T> data;


    public ContentObserverLoader(Context context) {
        super(context);
        this.observer = new ForceLoadContentObserver();
    }

    @Override
    public void deliverResult(LoaderResult<T> data) {
        if (isReset()) {
            if (this.data != null) {
                releaseData();
            }
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public LoaderResult<T> loadInBackground() {
        LoaderResult<T> result = new LoaderResult<T>();

        ContentResolver cr = getContext().getContentResolver();

        List<Uri> uris = getUris();
        for (Uri uri : uris) {
            // Registration repeats on every load, with notifyForDescendants true so changes
            // beneath each URI also trigger a reload.
            cr.registerContentObserver(uri, true, observer);
        }

        ProviderClients providers = new ProviderClients(getContext());
        try {
            final T data = loadData(providers);
            result.setValue(data);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            providers.releaseClients();
        }
        return result;
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
    }

    @Override
    public void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();

        cancelLoad();

        if (data != null) {
            releaseData();
        }
    }

    public void releaseData() {
        data = null;
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    public abstract T loadData(ProviderClients providers);

    public abstract List<Uri> getUris();

}
