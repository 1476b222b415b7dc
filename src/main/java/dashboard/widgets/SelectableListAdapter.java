/*
 * Recycler adapter base that keeps a list of items and a list of selected items, tracking
 * selection by item equality, not position. Each change notifies the adapter of the affected
 * position.
 */
package dashboard.widgets;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class SelectableListAdapter<T extends RecyclerView.ViewHolder, ItemType> extends RecyclerView.Adapter<T> {

    public boolean selectable = true;

    public List<ItemType> selectedItems = new ArrayList<>();
    public List<ItemType> items = new ArrayList<>();

    public void deselectItem(int position) {
        ItemType item = items.get(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int pos) {
        ItemType item = items.get(pos);
        return selectedItems.contains(item);
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Notifies only when the item was not selected yet, whereas deselectItem notifies every time.
     */
    public void selectItem(int position) {
        ItemType item = items.get(position);
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            notifyItemChanged(position);
        }
    }

    /**
     * The item leaves the selection before its row is removed and notifyItemRemoved is sent.
     */
    public void removeItem(int position) {
        ItemType item = items.get(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        if (items.contains(item)) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
