/*
 * Collects MapSelectionPoint items into a group. It answers whether a point name appears in one
 * group, or in any group of a collection.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServerGroup {
    public final List<MapSelectionPoint> items;

    public ServerGroup(String model) {
        items = new ArrayList<>();
    }

    public void addItem(MapSelectionPoint item) {
        this.items.add(item);
    }

    /**
     * Compares id with each point's name using equals, so a match is exact and case-sensitive; an
     * empty group gives false.
     */
    public boolean containsItem(String id) {
        for (int i = 0; i < this.items.size(); i++) {
            MapSelectionPoint point = items.get(i);
            if (point.getPointName().equals(id))
                return true;
        }
        return false;
    }

    public List<MapSelectionPoint> getItems() {
        return this.items;
    }

    /**
     * Returns as soon as one group matches; an empty collection gives false.
     */
    public static boolean anyGroupContains(Collection<ServerGroup> items, String id) {
        for (ServerGroup sg : items) {
            if (sg.containsItem(id))
                return true;
        }
        return false;
    }
}
