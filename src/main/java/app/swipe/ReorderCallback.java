/*
 * Extends the swipe callback with long-press dragging: each move is forwarded to the adapter's
 * onItemMoved with the source and target positions and reported as done.
 */
package app.swipe;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import dashboard.widgets.SelectableListAdapter;
import pl.com.tt.android.edsclient.components.list.SwipeTouchCallback;

public class ReorderCallback<A extends SelectableListAdapter & SwipeTouchCallback.DragSwipeListener>
        extends BaseSwipeCallback<A> {

    public final A adapter;

    public ReorderCallback(int dragDirs, int swipeDirs, Activity activity, RecyclerView recyclerView) {
        super(dragDirs, swipeDirs, activity, recyclerView);
        // Captured once; onMove uses this field, so a later setAdapter on the list is not
        // reflected there.
        adapter = (A) recyclerView.getAdapter();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
