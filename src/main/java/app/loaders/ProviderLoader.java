/*
 * Narrows ContentObserverLoader to one watched URI and a single load step: loadData forwards to
 * load, and getUris wraps getUri in a one-element list. Subclasses supply only those two methods.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;

import java.util.Collections;
import java.util.List;

/**
 * A ContentObserverLoader that watches one URI and loads its data from the in-process providers.
 *
 * @param <T> typ danych ładowanych przez loader
 */
public abstract class ProviderLoader<T> extends ContentObserverLoader<T> {

    public ProviderLoader(Context context) {
        super(context);
    }

    @Override
    public T loadData(ProviderClients providers) {
        return load(providers);
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(getUri());
    }

    public abstract T load(ProviderClients clients);

    public abstract Uri getUri();
}
