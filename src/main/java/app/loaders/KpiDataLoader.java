/*
 * Builds a PointTrendState for a set of point keys on one server. Status, aggregation, filter,
 * flags, properties, values, ready and active state come from the model provider, and series are
 * read for the keys at timestamp. Provider clients are then released and a
 * HistoricalPointsProvider is taken. When the aggregation is VAL it supplies historical rows, and
 * when the server's filter is HISTORICAL it supplies timed values that overwrite matching series
 * entries through applyHistorical. Read errors in either step are only logged.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.api.Measurement;
import app.api.ReportRequest;
import app.placeholder.PointType;
import app.api.TimeOffset;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import logging.Logger2;
import app.model.PointTrendState;
import app.provider2.AppSettingsProvider;
import model.AggregationType;
import model.BroadcastType;
import points.TimedValue;
import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;
import pl.com.tt.android.edsclient.provider.HistoricalPointsProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Zwraca treść do podanej funkcji
 */
public class KpiDataLoader extends ProviderLoader<PointTrendState> {

   public String serverId;
   /**
    * Starts as an empty set, but the constructor replaces it with the passed keys.
    */
   public Set<String> keys = Collections.emptySet();
   /**
    * Set during load from the server's filter rather than by the constructor; it decides whether
    * historical values are applied.
    */
   public BroadcastType dataMode;
   public long timestamp;

   public KpiDataLoader(final Set<String> keys, String serverId, Context context, long timestamp) {
      super(context);
      this.keys = keys;
      this.serverId = serverId;
      this.timestamp = timestamp;
   }

   @Override
   public PointTrendState load(ProviderClients clients) {
      final ModelContentProvider provider = clients.getModelProvider();
      dataMode = provider.getFilter(serverId);

      PointTrendState dto = new PointTrendState();
      // Index and aggregation are read once and used both in the state and as arguments to the
      // historical loads.
      final Integer index = provider.getStatus();
      final AggregationType aggregation = provider.getCurrentNode();

      dto.setSortIndex(index);
      dto.setRange(aggregation);
      dto.setPeriod(provider.getFilter(serverId));
      dto.setFlags(provider.getFlagMap());
      dto.setFunctions(provider.getPropertiesFor(keys));
      dto.setReady(provider.isReady());
      dto.setLabels(provider.getValuesFor(keys));
      dto.setLoading(provider.isActive());

      Map<String, ReportRequest> series = provider.getItemsByKeys(keys, timestamp);

      // Stays empty unless the VAL branch loads rows, so a skipped or failed load sets empty
      // points.
      Map<String, HistoricalPointsContentProviderImpl.CsvRow> rows = Collections.emptyMap();
      // Unlike FleetNodeDtoLoader, clients are released and the provider is obtained whatever the
      // aggregation, before either historical branch.
      clients.releaseClients();
      HistoricalPointsProvider interactor = clients.getProvider();

      if (AggregationType.VAL.equals(aggregation)) {
         try {
            rows = interactor.loadHistoricalPoints(aggregation, index);

         } catch (FileNotFoundException e) {
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logMessage("Error");
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logException(e);

         } catch (IOException e) {
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logMessage("Error");
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logException(e);
         }
      }

      // dataMode holds the same getFilter result that was stored as the period above.
      if (BroadcastType.HISTORICAL.equals(dataMode)) {
         try {
            Map<String, TimedValue> map = interactor.loadPointGroups(aggregation, index);
            applyHistorical(series, map);

         } catch (FileNotFoundException e) {
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logMessage("Error");
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logException(e);

         } catch (IOException e) {
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logMessage("Error");
            Logger2.tag("KpiDataAsyncTaskLoader");
            Logger2.logException(e);
         }
      }

      dto.setSeries(series);
      dto.setPoints(rows);

      return dto;
   }

   /**
    * Looks up each request by its point id's iess; on a hit it sets the timestamp, a double
    * measurement and the double point type. Example: a series entry with iess P1 and a map entry
    * P1 -> (t, 4.2) becomes a double request of 4.2 at t. Requests with no map entry keep their
    * values, and all changes are made in place on the series map's values.
    */
   public final void applyHistorical(Map<String, ReportRequest> series, Map<String, TimedValue> map) {
      for (ReportRequest request : series.values()) {
         TimedValue value = map.get(request.getPointId().getIess());
         if (value != null) {
            request.setTs(new TimeOffset(value.getTime()));
            Measurement measurement = new Measurement();
            measurement.setDouble(value.getValue());
            request.setValue(measurement);
            request.setPointType(PointType.POINT_TYPE_DOUBLE);
         }
      }
   }

   @Override
   public Uri getUri() {
      return AppSettingsProvider.showKpiUri;
   }
}
