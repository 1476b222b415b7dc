/*
 * Adapts ItemTouchHelper to a DragSwipeListener. Drags let any item not of view type 0 move up or
 * down, each move step is reported as a pair of adapter positions, and onDragEnded is reported
 * when each interaction finishes. Swipe gestures are switched off, so onSwiped is reached only if
 * a swipe is started another way, such as ItemTouchHelper.startSwipe.
 */
package pl.com.tt.android.edsclient.components.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {

    public final DragSwipeListener listener;

    public SwipeTouchCallback(DragSwipeListener dragSwipeListener) {
        listener = dragSwipeListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the user releases the item and its settle animation ends, after a
        // swipe as well as a drag.
        listener.onDragEnded();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Items of view type 0 cannot be moved
        if (viewHolder.getItemViewType() == 0) {
            // Zero flags block both dragging and swiping this holder, but it can still be the
            // target of another item's move.
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so onItemMoved must reorder
        // the data and notify the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    public interface DragSwipeListener {
        void onDragEnded();

        void onItemSwiped(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }
}
