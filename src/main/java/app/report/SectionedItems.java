/*
 * Serializable holder for one list split into hidden, recent, pinned and archived sections, plus a
 * selected index.
 */
package app.report;

import java.io.Serializable;
import java.util.List;

public class SectionedItems implements Serializable {
    /**
     * Each list is null until its setter runs. Setters keep the caller's list itself, so later
     * edits to it show through the getters.
     */
    public List<ListItem> hiddenItems, recentItems, pinnedItems, archivedItems;
    /**
     * Defaults to 0, and nothing here bounds it to a list size.
     */
    public int selectedIndex;

    public List<ListItem> getHiddenItems() {
        return hiddenItems;
    }

    public List<ListItem> getArchivedItems() {
        return archivedItems;
    }

    public List<ListItem> getRecentItems() {
        return recentItems;
    }

    public List<ListItem> getPinnedItems() {
        return pinnedItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setHiddenItems(List<ListItem> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    public void setArchivedItems(List<ListItem> archivedItems) {
        this.archivedItems = archivedItems;
    }

    public void setRecentItems(List<ListItem> recentItems) {
        this.recentItems = recentItems;
    }

    public void setPinnedItems(List<ListItem> pinnedItems) {
        this.pinnedItems = pinnedItems;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
