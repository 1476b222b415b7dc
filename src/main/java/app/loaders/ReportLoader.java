/*
 * Builds one TrendGroup for each GroupRecord listed for the logged-in account and liveMode,
 * attaching the group's points and a PointTrendState for each server. loadData clears serverIds,
 * then for each record fetches its items and calls fillReport. fillReport groups the non-null iess
 * values by server through collectKeys and merges them into serverIds with mergeServerValues.
 * After a load, serverIds holds the keys of all groups, so the map the caller passed in is
 * changed.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.model.PointTrendState;
import app.model.ServerDto;
import app.trend.model.GroupRecord;
import app.trend.model.TrendGroup;
import model.AggregationType;
import model.BroadcastType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportLoader extends ContentObserverLoader<List<TrendGroup>> {

   public final ConnectionController profile;
   public boolean liveMode;
   /**
    * Shared with the caller and rewritten on every load: it is cleared first, then filled with
    * iess values per server.
    */
   public final Map<ServerDto, Set<String>> serverIds;

   public ReportLoader(Context context, ConnectionController profile, boolean liveMode, Map<ServerDto, Set<String>> serverIds) {
      super(context);
      this.profile = profile;
      this.liveMode = liveMode;
      this.serverIds = serverIds;
   }


   @Override
   public List<Uri> getUris() {
      return Collections.singletonList(GroupRecord.groupUri);
   }

   public final void fillReport(ModelContentProvider con, List<PointTrendInfoDto> points, TrendGroup group) {
      Map<ServerDto, Set<String>> paramMap = new LinkedHashMap<>();
      // Provider values are read once per group and shared by every per-server state below,
      // including the same flag map instance.
      Integer index = con.getStatus();
      AggregationType aggregation = con.getCurrentNode();
      Boolean isLoading = con.isActive();
      Map<String, Boolean> flagMap = con.getFlagMap();
      Boolean ready = con.isReady();

      collectKeys(points, paramMap);
      for (ServerDto server : paramMap.keySet()) {
         final PointTrendState taskDto = new PointTrendState();
         taskDto.setSortIndex(index);
         taskDto.setFlags(flagMap);
         // Period is fixed to LIVE here whatever liveMode is, and each state starts with an empty
         // series map.
         taskDto.setPeriod(BroadcastType.LIVE);
         taskDto.setRange(aggregation);
         taskDto.setReady(ready);
         taskDto.setLoading(isLoading);
         taskDto.setSeries(new LinkedHashMap<String, ReportRequest>());

         mergeServerValues(paramMap, server);
         group.addPoint(server, taskDto);
      }
   }

   /**
    * Adds the keys collected for server into serverIds, reusing an existing set or creating an
    * insertion-ordered one. Example: serverIds {S1: {a}} and paramMap {S1: {b}} give {S1: {a, b}}.
    */
   public final void mergeServerValues(Map<ServerDto, Set<String>> paramMap, ServerDto server) {
      Set<String> keys = paramMap.get(server);
      Set<String> serverKeys;
      if (serverIds.containsKey(server)) {
         serverKeys = serverIds.get(server);
      } else {
         serverKeys = new LinkedHashSet<>();
      }
      serverKeys.addAll(keys);
      serverIds.put(server, serverKeys);
   }

   @Override
   public List<TrendGroup> loadData(ProviderClients clients) {
      serverIds.clear();
      ModelContentProvider con = clients.getModelProvider();
      TrendsContentProvider interactor = clients.getTrendsProvider();

      final List<TrendGroup> result = new ArrayList<>();
      // Requires a logged configuration with an account config; the account id selects which group
      // records are listed.
      Long rootId = profile.getLoggedConfiguration().getAccountConfig().getId();
      List<GroupRecord> records = interactor.getTrendList(rootId, liveMode);
      for (GroupRecord groupDto : records) {
         TrendGroup group = new TrendGroup(groupDto);
         List<PointTrendInfoDto> items = interactor.getItems(groupDto.getId());
         group.setPoints(items);
         fillReport(con, items, group);
         result.add(group);
      }
      return result;
   }

   public final void collectKeys(List<PointTrendInfoDto> points, Map<ServerDto, Set<String>> paramMap) {
      for (PointTrendInfoDto point : points) {
         // Points without iess are skipped, so a server whose points all lack it gets no state in
         // fillReport.
         if (point.getIess() == null) {
            continue;
         }

         ServerDto server = point.getServerDto();
         Set<String> serverKeys;
         if (paramMap.containsKey(server)) {
            serverKeys = paramMap.get(server);
         } else {
            serverKeys = new LinkedHashSet<>();
         }

         serverKeys.add(point.getIess());
         paramMap.put(server, serverKeys);
      }
   }
}
