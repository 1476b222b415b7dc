/*
 * Section header row with a display name, an item count and collapsed and selected flags, whose
 * bind does nothing.
 */
package app.report;

import android.content.Context;

import java.util.Locale;

public class SubheaderItem extends ListItem {
    public int count;

    /**
     * Not set by the constructor, so a new header starts unselected, while collapsed comes only
     * from the constructor.
     */
    public boolean selected;
    public boolean collapsed;

    public SubheaderItem(String name, int count, boolean collapsed) {
        super(name, ItemType.SUBHEADER);
        this.count = count;
        this.collapsed = collapsed;
    }

    public int getCount() {
        return count;
    }

    public String getCountLabel() {
        // Formats with the device locale, so a count of 12 gives "(12)".
        return String.format(Locale.getDefault(), "(%d)", count);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void bind(Context context) {
    }
}
