/*
 * Caches a list row's label and indicator views so recycled rows skip repeated view lookups.
 */
package ui.selection;

import android.view.View;
import android.widget.TextView;

public class ItemViewHolder {
    public TextView label;
    public View indicator;
}
