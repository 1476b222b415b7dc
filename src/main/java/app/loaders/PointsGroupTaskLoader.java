/*
 * Reads all trend points since sinceTime and sorts them into per-server lists. createEmptyGroups
 * first gives every server in serverKeys an empty list, in list order, so servers without points
 * still appear. groupPointsByServer then appends each point to its server's list and logs points
 * whose server is not a key.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import logging.Logger2;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.trend.model.PointGroupTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PointsGroupTaskLoader extends ProviderLoader<Map<ServerDto, List<PointTrendInfoDto>>> {

   public final List<ServerDto> serverKeys;
   public long sinceTime;

   public PointsGroupTaskLoader(Context context, List<ServerDto> serverKeys, long sinceTime) {
      super(context);
      this.serverKeys = serverKeys;
      this.sinceTime = sinceTime;
   }

   @Override
   public Map<ServerDto, List<PointTrendInfoDto>> load(ProviderClients clients) {
      List<PointTrendInfoDto> all = clients.getTrendsProvider().getItems(sinceTime);
      return groupPointsByServer(all);
   }

   public final Map<ServerDto, List<PointTrendInfoDto>> groupPointsByServer(List<PointTrendInfoDto> all) {
      Map<ServerDto, List<PointTrendInfoDto>> groups = createEmptyGroups();
      for (PointTrendInfoDto point : all) {
         // Membership depends on ServerDto equality; a point whose server is not in serverKeys is
         // logged and dropped. Example: keys [S1, S2] with points from S1 and S3 give {S1: [p1],
         // S2: []}.
         if (groups.containsKey(point.getServerDto())) {
            groups.get(point.getServerDto()).add(point);
         } else {
            Logger2.tag("PointsGroupTaskLoader");
            Logger2.logFormatted("Downloaded point %s which doesn't belong to unknown server", point.getIess());
         }
      }
      return groups;
   }

   public final Map<ServerDto, List<PointTrendInfoDto>> createEmptyGroups() {
      Map<ServerDto, List<PointTrendInfoDto>> groups = new LinkedHashMap<>();
      for (ServerDto key : serverKeys) {
         groups.put(key, new ArrayList<PointTrendInfoDto>());
      }
      return groups;
   }

   @Override
   public Uri getUri() {
      return PointGroupTable.pointGroupUri;
   }
}
