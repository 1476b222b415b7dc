package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import net.taltaren.NodeUris;

import java.util.Arrays;
import java.util.List;

/**
 * Result is whether the node shows its KPIs (setFlags notifies the show-KPI Uri, the one observed).
 */
public class NodeExistsLoader extends ContentObserverLoader<Boolean> {

   /**
    * Id żądanego zasobu
    */
   public String nodeId;

   public NodeExistsLoader(String nodeId, Context context) {
      super(context);
      this.nodeId = nodeId;
   }

   @Override
   public List<Uri> getUris() {
      return Arrays.asList(NodeUris.showKpiUri);
   }

   @Override
   public Boolean loadData(ProviderClients clients) {
      return clients.getModelProvider().hasKey(nodeId);
   }
}
