/*
 * A list entry for a fleet node that, when bound, starts either the map screen or a further
 * fleet-node screen, depending on the node's level.
 */
package app.report;

import android.content.Context;
import android.content.Intent;

import pl.com.tt.android.edsclient.activity.FleetNodeActivity;
import pl.com.tt.android.edsclient.activity.MapActivity2;
import pl.com.tt.android.edsclient.model.FleetNode;

public class FleetItem extends ListItem {
    
    public FleetNode node;
    public FleetNode parent;
    
    public FleetItem(String name) {
        super(name, ItemType.FLEET);
    }

    @Override
    public void bind(final Context context) {

        String shortcutID = parent.getName();
        int level = parent.getLevel();
        String name = node.getName();
        int nodeLevel = node.getLevel();

        // Level-1 nodes open the map at the node's index among the parent's children. Deeper nodes
        // open a node view keyed by the parent's name and level.
        if (nodeLevel == 1) {
             int mapPosition = parent == null ? 0 : parent.indexOfChild(name);
             Intent intent = new MapActivity2.MapActivity2Intent(context, name, mapPosition);
             context.startActivity(intent);
        } else {
            Intent intent = new FleetNodeActivity.FleetNodeViewIntent(context, shortcutID, level, name);
            context.startActivity(intent);
        }
    }

    public FleetNode getNode() {
        return node;
    }

    public void setNode(FleetNode node) {
        this.node = node;
    }

    public void setParent(FleetNode parent) {
        this.parent = parent;
    }

}
