/*
 * Loads point info for the given servers' key sets through the TrendType and the trends provider.
 * Each point's iess is then rewritten with AppUtils.appendPlusSuffix, using the point's bit
 * position. toStringListMap first turns each server's set into a list, since loadPoints takes
 * lists.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.report.AppUtils;
import model.TrendType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValueLoader extends ProviderLoader<List<PointTrendInfoDto>> {

   public final Map<ServerDto, Set<String>> keys;
   public final TrendType repository;
   public final long timestamp;

   public ValueLoader(long timestamp, Map<ServerDto, Set<String>> serverIds, TrendType trendType,
                      Context context) {
      super(context);
      this.timestamp = timestamp;
      this.keys = serverIds;
      this.repository = trendType;
   }

   /**
    * Builds a HashMap with a new ArrayList for each server, so the source sets are left unchanged;
    * each list follows its set's iteration order.
    */
   public final Map<ServerDto, List<String>> toStringListMap(final Map<ServerDto, Set<String>> source) {
      final Map<ServerDto, List<String>> result = new HashMap<>();
      for (ServerDto server : source.keySet()) {
         result.put(server, new ArrayList<String>(source.get(server)));
      }
      return result;
   }

   @Override
   public List<PointTrendInfoDto> load(ProviderClients clients) {
      final TrendsContentProvider provider = clients.getTrendsProvider();
      final Map<ServerDto, List<String>> groupMap = toStringListMap(keys);
      final List<PointTrendInfoDto> list = repository.loadPoints(timestamp, groupMap, provider);
      for (PointTrendInfoDto dto : list) {
         // Each returned dto is changed in place, and the list is returned as loadPoints gave it.
         final String appended = AppUtils.appendPlusSuffix(dto.getIess(), dto.getBitPosition());
         dto.setIess(appended);
      }
      return list;
   }

   @Override
   public Uri getUri() {
      return repository.getUri();
   }
}
