/*
 * For each server in the set, reads its IdentifiedServerInfo list from the model provider by
 * server id and maps the server to that list. A LinkedHashMap keeps the set's iteration order, and
 * the Uri is SourceGraphicWsUris.CONTENT_URI.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import data.graphics.SourceGraphicWsUris;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerListLoader extends ProviderLoader<Map<ServerDto, List<IdentifiedServerInfo>>> {
   public final Set<ServerDto> servers;

   public ServerListLoader(final Context context, Set<ServerDto> servers) {
      super(context);
      this.servers = servers;
   }

   @Override
   public Map<ServerDto, List<IdentifiedServerInfo>> load(ProviderClients clients) {
      // An empty server set gives an empty map, with no per-server provider calls.
      Map<ServerDto, List<IdentifiedServerInfo>> result = new LinkedHashMap<>();
      final ModelContentProvider provider = clients.getModelProvider();
      for (ServerDto server : servers) {
         result.put(server, provider.getItemsFor(server.getId()));
      }
      return result;
   }

   @Override
   public Uri getUri() {
      return SourceGraphicWsUris.CONTENT_URI;
   }
}
