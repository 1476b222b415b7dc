/*
 * Shows TrendGroup rows and lets the user reorder them by long-press drag and drop, reporting icon
 * taps, row taps and new orders to a ReorderListener. getView binds each row through a ViewHolder,
 * and attachListeners stores the row's position as a view tag. A long press records dragPosition.
 * Each row's drag listener highlights the row under the pointer, scrolls the ListView near its
 * edges and, on drop, moves the item within items and passes that same list to onOrderChanged.
 */
package ui.reorder;

import android.content.Context;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.trend.model.TrendGroup;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.R;

public class ReorderAdapter extends BaseAdapter {

    public final WeakReference<LayoutInflater> inflaterRef;
    /**
     * Starts as an immutable empty list; drops call remove and add on it, so setItems must supply
     * a modifiable list before rows can be reordered.
     */
    public List<TrendGroup> items = Collections.emptyList();
    public ReorderListener listener;
    public ListView listView;
    /**
     * Index of the row being dragged, or -1 when no drag is active; moveItem updates it so it
     * follows the moved item.
     */
    public int dragPosition = -1;

    public ReorderAdapter(Context context, ReorderListener listener, ListView listView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.inflaterRef = new WeakReference<LayoutInflater>(inflater);
        this.listener = listener;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrendGroup getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when it is moved.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        final TrendGroup trend = getItem(position);

        if (view == null) {
            LayoutInflater inflater = inflaterRef.get();
            view = inflater.inflate(R.layout.configuration_row, null);

            holder = createViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(trend.getName());

        // Click listeners are replaced on every bind so that a recycled row reports the trend now
        // shown at its position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClick(trend);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(trend);
            }
        });

        // Also refreshes the position tag, which the drag listener reads when each event arrives.
        attachListeners(position, view);
        return view;
    }

    public void setItems(List<TrendGroup> items) {
        this.items = items;
    }

    public final ViewHolder createViewHolder(View view) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.container = (RelativeLayout) view.findViewById(R.id.config_container);
        return holder;
    }

    public final void attachListeners(final int position, final View itemView) {
        itemView.setTag(R.id.tag_row_position, position);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // No local state is passed to startDrag; the dragged row is known only through
                // dragPosition, which is set right after the drag starts.
                v.startDrag(null, shadowBuilder, null, 0);
                dragPosition = position;
                return true;
            }
        });

        itemView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Read from the tag for each event rather than captured, so a row the ListView has
                // rebound reports its current position.
                int dropPosition = (Integer) v.getTag(R.id.tag_row_position);
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        v.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.light_blue));
                        v.invalidate();
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        v.setBackgroundResource(R.drawable.list_item);
                        v.invalidate();
                        break;
                    case DragEvent.ACTION_DROP:
                        // Dropping onto the dragged row changes nothing. Example: dragging row 1
                        // onto row 4 in a b c d e removes b and inserts it at index 4, giving a c
                        // d e b.
                        if (dragPosition != dropPosition) {
                            moveItem(dropPosition);
                            listener.onOrderChanged(items);
                        }
                        clearDragPosition();
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Each row that accepted the drag receives DRAG_ENDED, so every row resets
                        // its background even when no drop happened on it.
                        v.setBackgroundResource(R.drawable.list_item);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        autoScroll(dropPosition);
                        break;
                }
                return true;
            }
        });
    }

    public final void moveItem(int dropPosition) {
        // Needs a valid dragPosition; after the move dragPosition equals the drop index.
        TrendGroup item = items.remove(dragPosition);
        items.add(dropPosition, item);
        notifyDataSetChanged();
        dragPosition = dropPosition;
    }

    public final void autoScroll(int dropPosition) {
        // The thresholds sit one row inside the visible range. With rows 5 to 12 visible, hovering
        // over row 12 or later scrolls toward the next row, and hovering over row 5 or earlier
        // scrolls toward the previous one.
        int lastPosition = listView.getLastVisiblePosition() - 1;
        int firstVisible = listView.getFirstVisiblePosition() + 1;
        if (dropPosition > lastPosition) {
            listView.smoothScrollToPosition(dropPosition + 1);
        } else if (dropPosition < firstVisible) {
            listView.smoothScrollToPosition(dropPosition - 1);
        }
    }

    public final void clearDragPosition() {
        dragPosition = -1;
    }

    public interface ReorderListener {
        void onIconClick(TrendGroup trend);
        void onItemClick(TrendGroup trend);
        /**
         * Receives the adapter's own list, which later drags keep changing.
         */
        void onOrderChanged(List<TrendGroup> items);
    }
}
