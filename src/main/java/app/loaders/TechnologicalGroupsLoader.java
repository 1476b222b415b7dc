/*
 * Loads the id-to-name map of the technological groups of each given server from the model
 * provider, and loads again when the tg URI changes. The LinkedHashMap keeps the servers in the
 * order of the collection.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import app.provider.TgUris;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Written from its callers: the stored technological groups (id to name) of each given server.
 */
public class TechnologicalGroupsLoader extends ProviderLoader<Map<ServerDto, Map<Integer, String>>> {

    public final Collection<ServerDto> servers;

    public TechnologicalGroupsLoader(Context context, Collection<ServerDto> servers) {
        super(context);
        this.servers = servers;
    }

    @Override
    public Map<ServerDto, Map<Integer, String>> load(ProviderClients clients) {
        Map<ServerDto, Map<Integer, String>> result = new LinkedHashMap<>();
        ModelContentProvider provider = clients.getModelProvider();
        for (ServerDto server : servers) {
            // Each server costs one provider query; an empty collection gives an empty map.
            result.put(server, provider.getNamesById(server.getId()));
        }
        return result;
    }

    @Override
    public Uri getUri() {
        return TgUris.tgUri;
    }
}
