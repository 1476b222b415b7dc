/*
 * Builds a GraphicFilterDto holding two per-server maps read from the model provider: names by
 * integer id as the tgs, and labels by long id as the sources. Each map takes one provider call
 * per server, in two separate passes over the set.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.GraphicFilterDto;
import app.model.ServerDto;
import data.graphics.SourceGraphicUris;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServerMetaLoader extends ProviderLoader<GraphicFilterDto> {

   public final Set<ServerDto> servers;

   public ServerMetaLoader(Context context, Set<ServerDto> servers) {
      super(context);
      this.servers = servers;
   }

   @Override
   public GraphicFilterDto load(ProviderClients clients) {
      final ModelContentProvider provider = clients.getModelProvider();
      GraphicFilterDto result = new GraphicFilterDto();

      // Plain HashMaps are used, so unlike ServerListLoader and ServerRangeLoader the server order
      // is not kept.
      final Map<ServerDto, Map<Integer, String>> groupMap = new HashMap<>();
      for (ServerDto server : servers) {
         groupMap.put(server, provider.getNamesById(server.getId()));
      }
      result.setTgs(groupMap);

      final Map<ServerDto, Map<Long, String>> iessMap = new HashMap<>();
      for (ServerDto server : servers) {
         iessMap.put(server, provider.getLabels(server.getId()));
      }
      result.setSources(iessMap);
      return result;
   }

   @Override
   public Uri getUri() {
      return SourceGraphicUris.CONTENT_URI;
   }
}
