/*
 * Copies the server key sets to lists and lets the TrendType build trend values from timestamp
 * through the trends provider, with no ranges. Its Uri is the TrendType's list Uri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendDto;
import app.model.ServerDto;
import app.report.UiUtils;
import model.TrendType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RangeSummaryLoader extends ProviderLoader<List<PointTrendDto>> {

   public Map<ServerDto, Set<String>> keys;
   public long timestamp;
   public TrendType repository;

   public RangeSummaryLoader(final long timestamp, Map<ServerDto, Set<String>> paramMap, TrendType repository, Context context) {
      super(context);
      this.timestamp = timestamp;
      this.keys = paramMap;
      this.repository = repository;
   }

   @Override
   public List<PointTrendDto> load(ProviderClients clients) {
      TrendsContentProvider interactor = clients.getTrendsProvider();
      Map<ServerDto, List<String>> paramMap = UiUtils.copyToLists(keys);
      // Null is passed where RangeDetailLoader passes its ranges, so buildTrend has to accept a
      // null range list on this path.
      return repository.buildTrend(timestamp, paramMap, null, interactor);
   }

   @Override
   public Uri getUri() {
      return repository.getListUri();
   }
}
