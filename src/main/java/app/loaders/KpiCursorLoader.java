/*
 * For each server, opens a filter cursor for dataMode and that server's id and converts it into a
 * list of EventWsDto. Each list is stored under its server in a LinkedHashMap, which keeps the
 * iteration order of the servers set.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.EventWsDto;
import app.model.ServerDto;
import app.provider.EventsWsUris;
import model.BroadcastType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KpiCursorLoader extends ProviderLoader<Map<ServerDto, List<EventWsDto>>> {
   public final Set<ServerDto> servers;
   public BroadcastType dataMode;

   public KpiCursorLoader(final Set<ServerDto> servers, final Context context, BroadcastType dataMode) {
      super(context);
      this.dataMode = dataMode;
      this.servers = servers;
   }

   @Override
   public Map<ServerDto, List<EventWsDto>> load(ProviderClients clients) {
      Map<ServerDto, List<EventWsDto>> result = new LinkedHashMap<>();
      final ModelContentProvider provider = clients.getModelProvider();
      for (ServerDto server : servers) {
         // Try-with-resources closes each cursor right after listFromCursor, also if it throws, so
         // no cursor stays open past its own server.
         try (Cursor values = provider.getFilterCursor(dataMode, server.getId())) {
            result.put(server, EventWsDto.listFromCursor(values));
         }
      }
      return result;
   }

   @Override
   public Uri getUri() {
      return EventsWsUris.eventsWsUri;
   }
}
