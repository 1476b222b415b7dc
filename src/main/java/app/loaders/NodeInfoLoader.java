/*
 * Gathers the FleetNode for nodeId, the provider's status index and its current aggregation into
 * one FleetNodeEntry, reported under nodeUri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.FleetNodeEntry;
import net.taltaren.NodeUris;

/**
 * Ładuje węzeł wraz z bieżącym statusem i agregacją.
 */
public class NodeInfoLoader extends ProviderLoader<FleetNodeEntry> {

   /**
    * Id żądanego zasobu
    */
   public String nodeId;

   public NodeInfoLoader(final Context context, String nodeId) {
      super(context);
      this.nodeId = nodeId;
   }

   @Override
   public FleetNodeEntry load(ProviderClients clients) {
      ModelContentProvider provider = clients.getModelProvider();
      FleetNodeEntry entry = new FleetNodeEntry();
      entry.setNode(provider.getFleet(this.nodeId));
      // getStatus and getCurrentNode take no node argument; nodeId only selects the node.
      entry.setIndex(provider.getStatus());
      entry.setFilter(provider.getCurrentNode());
      return entry;
   }

   @Override
   public Uri getUri() {
      return NodeUris.nodeUri;
   }
}
