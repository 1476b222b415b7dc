/*
 * Builds a WidgetBinding for one node: the record found by nodeId becomes the widget. A
 * PointTrendState is then filled from the model provider with the status index, current
 * aggregation, filter, series at timestamp, flag map, properties, ready state and values for the
 * ids the widget maps. Only when the aggregation is VAL are the provider clients released and
 * historical points loaded through the HistoricalPointsProvider. The state is attached to the
 * binding as its source.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import logging.Logger2;
import app.model.PointTrendState;
import app.model.WidgetBinding;
import app.model.WidgetDto;
import model.AggregationType;
import net.taltaren.NodeUris;
import pl.com.tt.android.edsclient.provider.HistoricalPointsProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FleetNodeDtoLoader extends ContentObserverLoader<WidgetBinding> {

   /**
    * Identyfikator żądanego zasobu
    */
   public String nodeId;
   /**
    * Time passed to getItemsByKeys when the series are read.
    */
   public long timestamp;

   public FleetNodeDtoLoader(final String nodeId, final Context context, long timestamp) {
      super(context);
      this.nodeId = nodeId;
      this.timestamp = timestamp;
   }

   @Override
   public List<Uri> getUris() {
      return Arrays.asList(NodeUris.nodeUri);
   }

   @Override
   public WidgetBinding loadData(ProviderClients clients) {
      ModelContentProvider provider = clients.getModelProvider();

      WidgetBinding binding = new WidgetBinding();
      WidgetDto widget = provider.findRecord(nodeId);
      binding.setWidget(widget);

      int index = provider.getStatus();
      AggregationType aggregation = provider.getCurrentNode();
      // The ids collected from the widget drive the series, property and value lookups below.
      // findRecord must return a widget, since calling collectMappedValues on null throws
      // NullPointerException.
      Set<String> ids = widget.collectMappedValues();

      PointTrendState tasks = new PointTrendState();
      tasks.setSortIndex(index);
      tasks.setRange(aggregation);
      tasks.setPeriod(provider.getFilter(nodeId));
      tasks.setSeries(provider.getItemsByKeys(ids, timestamp));
      tasks.setFlags(provider.getFlagMap());
      tasks.setFunctions(provider.getPropertiesFor(ids));
      tasks.setReady(provider.isReady());
      tasks.setLabels(provider.getValuesFor(ids));

      if (AggregationType.VAL.equals(aggregation)) {
         // Clients are released before getProvider is called, the same order KpiDataLoader uses
         // before its historical reads.
         clients.releaseClients();
         HistoricalPointsProvider interactor = clients.getProvider();
         try {
            tasks.setPoints(interactor.loadHistoricalPoints(aggregation, index));

         } catch (FileNotFoundException e) {
            // A missing file and other IO errors are only logged, so the binding is still
            // returned, with no points set on its state.
            Logger2.tag("FleetNodeDtoTaskLoader");
            Logger2.logMessage("File kpiData not found");
            Logger2.tag("FleetNodeDtoTaskLoader");
            Logger2.logException(e);

         } catch (IOException e) {
            Logger2.tag("FleetNodeDtoTaskLoader");
            Logger2.logMessage("Error while openning kpiData");
            Logger2.tag("FleetNodeDtoTaskLoader");
            Logger2.logException(e);
         }
      }
      binding.setSource(tasks);
      return binding;
   }
}
