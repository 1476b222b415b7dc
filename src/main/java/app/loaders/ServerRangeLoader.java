/*
 * For each server, reads ServerInfoRecord items for timestamp and the server's id from the model
 * provider. The items are stored under the server in a LinkedHashMap that keeps the set's order,
 * and the Uri is BookmarkedGraphicsUris.CONTENT_URI.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import app.model.ServerInfoRecord;
import data.graphics.BookmarkedGraphicsUris;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pobiera informacje o zakresach
 */
public class ServerRangeLoader extends ProviderLoader<Map<ServerDto, List<ServerInfoRecord>>> {

   /**
    * One timestamp is shared by every server's lookup.
    */
   public final long timestamp;
   public final Set<ServerDto> servers;

   public ServerRangeLoader(final Context context, long timestamp, Set<ServerDto> servers) {
      super(context);
      this.timestamp = timestamp;
      this.servers = servers;
   }

   @Override
   public Map<ServerDto, List<ServerInfoRecord>> load(ProviderClients clients) {
      Map<ServerDto, List<ServerInfoRecord>> result = new LinkedHashMap<>();
      final ModelContentProvider con = clients.getModelProvider();
      for (ServerDto server : servers) {
         result.put(server, con.getRangeItems(timestamp, server.getId()));
      }
      return result;
   }

   @Override
   public Uri getUri() {
      return BookmarkedGraphicsUris.CONTENT_URI;
   }
}
