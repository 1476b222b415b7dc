/*
 * Base holder for rows of an AbstractSectioningMultiserverAdapter, where an item is identified by
 * its server together with the item. bind lets the subclass fill the row, paints the adapter's
 * current selection state and installs a click listener for that pair. A click toggles the
 * selection in the adapter, updates this row, informs the adapter's selectionCallback, asks the
 * adapter to rebind the position and then calls onToggled. Selection appears as a check image in
 * selection mode and as an accent-colored background otherwise.
 */
package pl.com.tt.android.edsclient.components.list;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public abstract class AbstractSectioningViewHolder<DataType> extends StickyHeaders.StickyViewHolder {

    public final AbstractSectioningMultiserverAdapter<DataType> adapter;

    public final int selectedColor;
    public boolean selectionMode = false;

    /**
     * Bound with an optional lookup, so it is null in layouts without iv_selected; selection mode
     * needs that view.
     */
    @BindView(R.id.iv_selected) public ImageView ivSelected;

    public AbstractSectioningViewHolder(@NonNull View itemView, AbstractSectioningMultiserverAdapter<DataType> adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
        selectedColor = ContextCompat.getColor(itemView.getContext(), R.color.colorAccent);
    }

    /**
     * onItemClicked is called only when the click selects the item, never when it unselects it.
     */
    private void handleClick(ServerDto server, DataType item, View v) {
        if (adapter.isItemSelected(server, item)) {
            adapter.unselectItem(server, item);
            updateSelectionUi(false);
            if (adapter.selectionCallback != null) {
                adapter.selectionCallback.onSelectionChanged(false);
            }
        } else {
            adapter.selectItem(server, item);
            updateSelectionUi(true);
            if (adapter.selectionCallback != null) {
                adapter.selectionCallback.onSelectionChanged(true);
                adapter.selectionCallback.onItemClicked(server, item);
            }
        }
        // Rebinding this position runs bind again, reapplying the adapter's selection state and a
        // fresh listener.
        adapter.notifyItemChanged(getAdapterPosition());
        onToggled();
    }

    public void onToggled(){
        //Override to handle on item toggled ones
    }

    public void bind(ServerDto server, DataType item) {
        bindItem(server, item);
        updateSelectionUi(adapter.isItemSelected(server, item));
        attachClickListener(server, item);
    }

    public abstract void bindItem(ServerDto server, DataType item);

    /**
     * Only stores the flag; the row's look changes at the next bind or toggle.
     */
    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
    }

    public final void updateSelectionUi(boolean selected) {
        if (selectionMode) {
            if (selected) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the image's space, so the row does not shift when toggled.
                ivSelected.setVisibility(View.INVISIBLE);
            }
        } else {
            if (selected) {
                itemView.setBackgroundColor(selectedColor);
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public final void attachClickListener(ServerDto server, DataType item) {
        // The lambda captures this server and item, so each bind replaces the listener with one
        // for the newly bound pair.
        itemView.setOnClickListener(v -> handleClick(server, item, v));
    }
}
