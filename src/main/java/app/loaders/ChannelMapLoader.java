/*
 * Reads ServerGroup records for the given integer ids from the model provider, keyed by string,
 * through the ProviderLoader hooks load and getUri; getUri reports PointUris.isInAlarmUri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.model.ServerGroup;
import app.provider.PointUris;

import java.util.Map;
import java.util.Set;

public class ChannelMapLoader extends ProviderLoader<Map<String, ServerGroup>> {

    public final Set<Integer> ids;

    public ChannelMapLoader(Set<Integer> ids, Context context) {
        super(context);
        this.ids = ids;
    }

    @Override
    public Map<String, ServerGroup> load(ProviderClients providers) {
        return providers.getModelProvider().getRecordsFor(ids);
    }

    @Override
    public Uri getUri() {
        return PointUris.isInAlarmUri;
    }

}
