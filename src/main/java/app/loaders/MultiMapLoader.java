/*
 * Builds, for each server in keys, the ReportRequest map that the model provider returns for that
 * server's field set and id, and collects these maps keyed by server.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.api.ReportRequest;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import app.provider.PointUris;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiMapLoader extends ProviderLoader<Map<ServerDto, Map<String, ReportRequest>>> {

    // dane do pobrania
    public final Set<ServerDto> keys;
    /**
     * Field names per server; a server in keys without an entry here passes null to
     * getItemsByKeys.
     */
    public final Map<ServerDto, Set<String>> fieldsByKey;

    public MultiMapLoader(Set<ServerDto> keys, Map<ServerDto, Set<String>> fieldsByUri, Context context) {
        super(context);
        this.fieldsByKey = fieldsByUri;
        this.keys = keys;
    }

    @Override
    public Map<ServerDto, Map<String, ReportRequest>> load(ProviderClients loader) {
        // LinkedHashMap keeps the iteration order of keys in the returned map.
        Map<ServerDto, Map<String, ReportRequest>> finalResult = new LinkedHashMap<>();

        ModelContentProvider provider = loader.getModelProvider();
        for (ServerDto server : keys) {
            Map<String, ReportRequest> pointMap = provider.getItemsByKeys(fieldsByKey.get(server), server.getId());
            finalResult.put(server, pointMap);
        }
        return finalResult;
    }

    @Override
    public Uri getUri() {
        return PointUris.pointUri;
    }

}
