/*
 * Hands each table name and URI pair to the model provider in the background and yields no value.
 * Because getUris returns an empty list, loadInBackground registers no content observer.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

import java.util.Collections;
import java.util.List;

/**
 * Przekazuje do providera pary nazwa tabeli - uri
 */
public class TableUpdateLoader extends ContentObserverLoader<Void> {

    public String[] names;
    public Uri[] uris;

    public TableUpdateLoader(String[] names, Uri[] uris, Context context) {
        super(context);
        // The arrays are paired by index, so unequal lengths are rejected before anything is
        // stored; a null array fails here with a NullPointerException.
        if (names.length != uris.length) {
            throw new IllegalArgumentException("Ilość tabel i uri musi być równa!");
        }
        this.names = names;
        this.uris = uris;
    }

    /**
     * @return pusta lista - loader nie obserwuje żadnych uri
     */
    @Override
    public List<Uri> getUris() {
        return Collections.emptyList();
    }

    @Override
    public Void loadData(ProviderClients loader) {
        ModelContentProvider provider = loader.getModelProvider();

        for (int i = 0; i < names.length; i++) {
            provider.setUri(names[i], uris[i]);
        }

        return null;
    }

}
