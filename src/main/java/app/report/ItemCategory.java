/*
 * Each constant holds a mutable item list shared by the whole process, since every enum constant
 * is a single instance.
 */
package app.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result kinds, in the order the results list shows them, each with its current items
 * (subheaders and results).
 */
public enum ItemCategory {
    POINT,
    POINT_GROUP,
    GRAPHIC,
    FLEET;

    private List<ListItem> items = new ArrayList<>();

    public List<ListItem> getItems() {
        return items;
    }

    public void setItems(List<ListItem> items) {
        // Keeps the given list itself, not a copy; a null list is kept too.
        this.items = items;
    }
}
