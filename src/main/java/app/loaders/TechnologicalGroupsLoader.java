package app.loaders;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import app.provider.TgUris;

/**
 * Written from its callers: the stored technological groups (id to name) of each server, in the
 * servers' order; loads again when the stored groups change.
 */
public class TechnologicalGroupsLoader extends ProviderLoader<Map<ServerDto, Map<Integer, String>>> {
    public final Set<ServerDto> servers;

    public TechnologicalGroupsLoader(Context context, Set<ServerDto> servers) {
        super(context);
        this.servers = servers;
    }

    @Override
    public Map<ServerDto, Map<Integer, String>> load(ProviderClients clients) {
        Map<ServerDto, Map<Integer, String>> result = new LinkedHashMap<>();
        for (ServerDto server : servers) {
            result.put(server, clients.getModelProvider().getNamesById(server.getId()));
        }
        return result;
    }

    @Override
    public Uri getUri() {
        return TgUris.tgUri;
    }
}
