/*
 * set stores each category's list twice, in results and on the ItemCategory constant. show
 * flattens every constant's items, in enum order, into shown, the list the RecyclerView reads.
 * Because the items live on enum constants, they are shared by every SearchAdapter. Row type 0 is
 * a subheader and 1 an item; the type picks the layout when rows are created and decides whether a
 * row gets a click handler.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.report.ItemCategory;
import app.report.ItemType;
import app.report.ListItem;
import app.report.SubheaderItem;
import pl.com.tt.android.edsclient.R;

/**
 * The search results: per kind (ItemCategory order) its subheaders and items. A kind's results are
 * kept as they arrive and shown once the whole set is ready; tapping an item opens it (bind).
 * applyFilter shows what the filter left in each ItemCategory, then gives the kinds back their
 * full results for the next filter.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

    /**
     * The last full list handed in per category; applyFilter copies it back onto the constants.
     */
    private final Map<ItemCategory, List<ListItem>> results = new EnumMap<>(ItemCategory.class);
    /**
     * The flattened rows: position n in the RecyclerView is shown.get(n).
     */
    private final List<ListItem> shown = new ArrayList<>();

    public void showLastPositions(List<ListItem> items, boolean ready) {
        set(ItemCategory.POINT, items, ready);
    }

    public void showVehicles(List<ListItem> items, boolean ready) {
        set(ItemCategory.POINT_GROUP, items, ready);
    }

    public void showStatuses(List<ListItem> items, boolean ready) {
        set(ItemCategory.GRAPHIC, items, ready);
    }

    public void selectNode(List<ListItem> items, boolean ready) {
        set(ItemCategory.FLEET, items, ready);
    }

    /**
     * Clearing passes ready=true, so the emptied category disappears at once.
     */
    public void clearLastPositions() {
        set(ItemCategory.POINT, new ArrayList<>(), true);
    }

    public void clearVehicles() {
        set(ItemCategory.POINT_GROUP, new ArrayList<>(), true);
    }

    public void clearStatuses() {
        set(ItemCategory.GRAPHIC, new ArrayList<>(), true);
    }

    public void clearSelectedNode() {
        set(ItemCategory.FLEET, new ArrayList<>(), true);
    }

    /**
     * show runs first so that the filtered lists are displayed; resetting first would display
     * unfiltered results. Categories that were never set get an empty list.
     */
    public void applyFilter() {
        show();
        for (ItemCategory category : ItemCategory.values()) {
            category.setItems(results.containsKey(category) ? results.get(category) : new ArrayList<>());
        }
    }

    /**
     * With ready false the list is only stored, so several categories can be loaded and then shown
     * together by the last call.
     */
    private void set(ItemCategory category, List<ListItem> items, boolean ready) {
        results.put(category, items);
        category.setItems(items);
        if (ready) {
            show();
        }
    }

    private void show() {
        shown.clear();
        for (ItemCategory category : ItemCategory.values()) {
            shown.addAll(category.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getType() == ItemType.SUBHEADER ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.search_subheader_item : R.layout.search_result_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ListItem item = shown.get(position);
        holder.title.setText(item.getName());
        // Holders are reused, so a subheader row must clear the listener an earlier item row left;
        // count is written only for SubheaderItem rows.
        if (item instanceof SubheaderItem) {
            holder.count.setText(((SubheaderItem) item).getCountLabel());
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> item.bind(v.getContext()));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        Holder(View view) {
            super(view);
            // Both ids are looked up in either layout; an id a layout lacks leaves that field
            // null.
            title = view.findViewById(R.id.tvSearchTitle);
            count = view.findViewById(R.id.tvSearchCount);
        }
    }
}
