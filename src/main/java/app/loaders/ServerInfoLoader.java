/*
 * Collects from the model provider the name list, the key list, the index found for serverId and
 * the aggregation for serverId. These are packed into a FilterRequest, reported under
 * DetailsFunctionProvider.detailsUri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.FilterRequest;
import app.provider2.DetailsFunctionProvider;
import model.AggregationType;

import java.util.List;

public class ServerInfoLoader extends ProviderLoader<FilterRequest> {

   public String serverId;

   public ServerInfoLoader(final Context context, String serverId) {
      super(context);
      this.serverId = serverId;
   }

   @Override
   public FilterRequest load(ProviderClients clients) {
      final ModelContentProvider provider = clients.getModelProvider();
      final List<String> names = provider.getNameList();
      final List<Integer> ids = provider.getKeys();
      // serverId serves both as the name passed to findIdByName and as the key for getNode.
      final Integer index = provider.findIdByName(serverId);
      final AggregationType aggregation = provider.getNode(serverId);

      FilterRequest task = new FilterRequest();
      task.setNames(names);
      task.setIndex(index);
      task.setFilter(aggregation);
      task.setIds(ids);
      return task;
   }

   @Override
   public Uri getUri() {
      return DetailsFunctionProvider.detailsUri;
   }
}
