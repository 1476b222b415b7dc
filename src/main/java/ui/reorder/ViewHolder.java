/*
 * Caches the title, icon and container views of one row for reuse.
 */
package ui.reorder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    public TextView title;
    public ImageView icon;
    public RelativeLayout container;
}
