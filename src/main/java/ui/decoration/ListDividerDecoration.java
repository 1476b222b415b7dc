/*
 * Adds no behaviour: the constructor hands context and orientation to DividerItemDecoration, which
 * accepts only HORIZONTAL or VERTICAL and draws the divider.
 */
package ui.decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between the rows of a list: RecyclerView's own divider decoration.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
