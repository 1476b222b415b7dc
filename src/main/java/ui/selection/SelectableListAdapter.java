/*
 * Shows GroupRecord names in a list and marks the row whose id equals the timestamp reported by a
 * SelectionProvider. getView inflates a row only when no recycled view is given, keeps its views
 * in an ItemViewHolder stored as the view's tag, and rebinds text and selection on every call.
 */
package ui.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.trend.model.GroupRecord;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.R;

public class SelectableListAdapter extends BaseAdapter {


    public interface SelectionProvider {
        long getTimestamp();
    }


    /**
     * Starts as an empty immutable list, so getCount is 0 until setItems is called.
     */
    public List<GroupRecord> items = Collections.emptyList();
    public SelectionProvider selectionProvider;

    public final WeakReference<LayoutInflater> inflaterRef;

    public SelectableListAdapter(Context context, SelectionProvider selectionProvider) {
        inflaterRef = new WeakReference<>(LayoutInflater.from(context));
        this.selectionProvider = selectionProvider;
    }

    public final ItemViewHolder createViewHolder(View view) {
        ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.label = (TextView) view.findViewById(R.id.text_view);
        itemViewHolder.indicator = view.findViewById(R.id.indicator);

        return itemViewHolder;
    }

    @Override
    public GroupRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when the list order changes.
        return position;
    }

    /**
     * Only swaps the reference; nothing here notifies the list view, so callers refresh it
     * themselves.
     */
    public void setItems(List<GroupRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRecord item = getItem(position);
        ItemViewHolder itemViewHolder;

        if(convertView == null) {
            LayoutInflater layoutInflater = inflaterRef.get();
            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.view_balloon, null);

            itemViewHolder = createViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        itemViewHolder.label.setText(item.getName());

        // Both branches set the selected flag and the indicator because a recycled row may still
        // show the previous item's state. For example, a provider timestamp of 42 selects only the
        // row whose GroupRecord id is 42. INVISIBLE keeps the indicator's space in the layout.
        long timestamp = selectionProvider.getTimestamp();
        if(timestamp == item.getId()) {
            itemViewHolder.label.setSelected(true);
            itemViewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.label.setSelected(false);
            itemViewHolder.indicator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
