/*
 * Loads the FleetNode for nodeId through the model provider's getFleet and reports nodeUri as its
 * Uri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import net.taltaren.NodeUris;
import pl.com.tt.android.edsclient.model.FleetNode;

public class FleetNodeLoader extends ProviderLoader<FleetNode> {
   /**
    * Id żądanego zasobu
    */
   public String nodeId;

   public FleetNodeLoader(final String nodeId, Context context) {
      super(context);
      this.nodeId = nodeId;
   }

   @Override
   public FleetNode load(ProviderClients clients) {
      // Whatever getFleet returns is passed through with no further processing.
      return clients.getModelProvider().getFleet(nodeId);
   }

   @Override
   public Uri getUri() {
      return NodeUris.nodeUri;
   }
}
