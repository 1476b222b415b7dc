/*
 * Loads a fleet node together with the range list for rangeType and packs both into a
 * NodeRangeSet. The values to look up are the third item of each summary node plus, for each
 * child, up to two tag values whose keys appear in the first range's tags.
 * DetailLoader.buildDetail turns these values into the set's source at timestamp. Loading also
 * calls setCurrentFleet with rangeType, so it writes provider state as well as reading it.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.NodeRangeSet;
import net.taltaren.NodeUris;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.RangeNode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FleetRangeLoader extends ProviderLoader<NodeRangeSet> {

   public final String nodeId;
   public final int rangeType;
   public long timestamp;


   public FleetRangeLoader(final Context context, final String nodeId, final int rangeType, final long timestamp) {
      super(context);
      this.nodeId = nodeId;
      this.rangeType = rangeType;
      this.timestamp = timestamp;
   }

   @Override
   public NodeRangeSet load(ProviderClients clients) {

      NodeRangeSet nodeRange = new NodeRangeSet();

      ModelContentProvider provider = clients.getModelProvider();

      //Załadowanie węzła
      FleetNode root = provider.getFleet(nodeId);

      //Załadowanie zakresów
      List<RangeNode> ranges = provider.getRanges(rangeType);
      // The range type read is kept in the settings as the current one.
      provider.setCurrentFleet(rangeType);

      nodeRange.setNode(root);
      nodeRange.setRanges(ranges);

      nodeRange.setSource(DetailLoader.buildDetail(provider, collectAttributeValues(root, ranges), timestamp));

      return nodeRange;
   }

   /**
    * Example: summary nodes with thirds A and B, and a first range with tags {x, y}. A child whose
    * tags iterate as x=1, z=2, y=3 adds 1 and 3, giving {A, B, 1, 3}, and duplicates collapse in
    * the HashSet. With an empty range list only the summary values are returned.
    */
   public final Set<String> collectAttributeValues(FleetNode root, List<RangeNode> ranges) {
      Set<String> values = new HashSet<String>();

      for (int i = 0; i < root.getSummaryNodes().size(); i++) {
         values.add(root.getSummaryNodes().get(i).getThird());
      }

      if (!ranges.isEmpty()) {
         //Z każdego dziecka brane są co najwyżej dwie wartości pasujące do pierwszego zakresu
         RangeNode range = ranges.get(0);
         for (int i = 0; i < root.childCount(); i++) {

            int count = 0;
            // Each child is cast to FleetNode, so a child of another type throws
            // ClassCastException.
            FleetNode fleetNode = (FleetNode) root.getChild(i);
            for (Map.Entry<String, String> entry : fleetNode.getTags().entrySet()) {
               if (range.getTags().containsKey(entry.getKey())) {
                  values.add(entry.getValue());
                  ++count;
               }
               // The count is checked after each entry, so a child stops adding values once two
               // matches are taken. Entries are visited in the tag map's iteration order.
               if (count >= 2) {
                  break;
               }
            }
         }
      }
      return values;
   }

   @Override
   public Uri getUri() {
      return NodeUris.nodeUri;
   }
}
