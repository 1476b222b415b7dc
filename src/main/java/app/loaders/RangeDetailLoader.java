/*
 * Builds report details for the given servers' point keys over time ranges. The key sets are
 * copied to lists, the TrendType builds trend values from startTime through the trends provider,
 * and duplicate times are removed. The same TrendType then turns the values and ranges into
 * ReportDetails, and also supplies the Uri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.cycle.PointCoordinates;
import app.model.PointTrendDto;
import app.model.ServerDto;
import app.report.TrendChartUtils;
import app.report.UiUtils;
import app.model3.ReportDetails;
import model.TrendType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RangeDetailLoader extends ProviderLoader<List<ReportDetails>> {


   public long startTime;

   public Map<ServerDto, Set<String>> serverParams;
   public List<PointCoordinates> ranges;
   public TrendType repository;

   public RangeDetailLoader(long startTime, Map<ServerDto, Set<String>> serverParams
      , List<PointCoordinates> ranges, TrendType repository, Context context) {
      super(context);
      // The constructor rejects an empty range list first, then an empty server map, each with
      // IllegalArgumentException, so a new loader has at least one range and one server entry.
      if (ranges.isEmpty()) {
         throw new IllegalArgumentException("Musi zostać podany chociaż jeden zakres czasu!");
      } else if (serverParams.isEmpty()) {
         throw new IllegalArgumentException("Musi zostać podany chociaż jeden iess!");
      }
      this.startTime = startTime;
      this.serverParams = serverParams;
      this.ranges = ranges;
      this.repository = repository;
   }

   @Override
   public List<ReportDetails> load(ProviderClients clients) {
      TrendsContentProvider interactor = clients.getTrendsProvider();
      Map<ServerDto, List<String>> paramMap = UiUtils.copyToLists(serverParams);
      List<PointTrendDto> values = repository.buildTrend(startTime, paramMap, ranges, interactor);
      // Called without using any result, so its work is on the values list that buildReportDetails
      // receives next.
      TrendChartUtils.removeDuplicateTimes(values);
      return repository.buildReportDetails(values, ranges);
   }

   @Override
   public Uri getUri() {
      return repository.getUri();
   }

}
