/*
 * Reads the id list from the model provider and loads again whenever the node URI changes.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import net.taltaren.NodeUris;
import app.eds.provider.ProviderClients;

import java.util.List;

/**
 * Loads the live trend time ranges of the model settings (seconds); empty when the model has none.
 */
public class TimeRangeLoader extends ProviderLoader<List<Integer>> {

    public TimeRangeLoader(Context context) {
        super(context);
    }

    @Override
    public List<Integer> load(ProviderClients clients) {
        // The provider's list is returned as it comes, with no filtering or sorting.
        return clients.getModelProvider().getIds();
    }

    @Override
    public Uri getUri() {
        return NodeUris.nodeUri;
    }
}
