/*
 * A RecyclerView adapter that lays out rows from several servers as sections, each optionally
 * under a clickable header that opens and closes it. Adapter positions are never stored; locate
 * and getItemCount walk the sections list every time, counting one header per section when
 * showsHeaders is true and then only the rows of open sections. putSection rebuilds a server's
 * section and re-points its selection but sends no notification, so notifySectionsChanged or
 * another notify call is needed afterwards. Subclasses supply the row holders, their binding and
 * the identity test that carries a selection across a rebuild.
 */
package pl.com.tt.android.edsclient.components.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

/**
 * Written from its callers: rows of several servers, one section per server under a header that
 * opens and closes it. The adapter keeps which row of each server is selected and which sections
 * are open.
 */
public abstract class AbstractSectioningMultiserverAdapter<T> extends StickyHeaders implements SwipeTouchCallback.DragSwipeListener {

    /**
     * View types: getItemViewType only ever returns these two, so onCreateItemViewHolder always
     * receives TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public enum SectioningMode { SERVER, CUSTOM }

    /** COUNT: a section's header shows how many rows it holds (the header this adapter builds). */
    public enum HeaderMode { COUNT }

    public interface SelectionCallback<T> {
        void onSelectionChanged(boolean hasSelection);

        void onItemClicked(ServerDto server, T item);

        default void onItemSelected(ServerDto server, T item) {
        }
    }

    /** Section header text: the server's name and how many rows it holds. */
    public enum CountType {
        COUNT;

        public Spannable buildTitle(AbstractSectioningMultiserverAdapter<?> adapter, Section<?> section) {
            return new SpannableString(adapter.context.getString(R.string.section_header_count,
                    section.getServer().getServerName(), section.getAllItems().size()));
        }
    }

    /**
     * One server's rows; the constructor copies the given collection, so later changes to the
     * caller's collection do not reach the section.
     */
    public static class Section<T> {
        public final ServerDto server;
        public final List<T> items;
        public final long lastUpdate;
        public boolean expanded;

        public Section(ServerDto server, Collection<T> items, long lastUpdate, boolean expanded) {
            this.server = server;
            this.items = new ArrayList<>(items);
            this.lastUpdate = lastUpdate;
            this.expanded = expanded;
        }

        public ServerDto getServer() {
            return server;
        }

        public List<T> getAllItems() {
            return items;
        }

        /**
         * Returns the same live list as getAllItems, closed or not.
         */
        public List<T> getItems() {
            return items;
        }

        /**
         * A closed section yields a fresh empty list, which is how its rows drop out of
         * getItemCount and locate while its header stays.
         */
        public List<T> getVisibleItems() {
            return expanded ? items : new ArrayList<>();
        }
    }

    public class HeaderViewHolder extends StickyViewHolder {
        @BindView(R.id.tv_server_header) public TextView tvServerHeader;
        @BindView(R.id.iv_show_more) public ImageView ivShowMore;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public final Context context;
    public final SelectionCallback<T> selectionCallback;
    /** The same callback, under the name the events adapter uses. */
    public final SelectionCallback<T> selectionListener;
    /**
     * Stored here with their setters; nothing in this class reads them.
     */
    public boolean stopRefresh;
    public boolean serversChanged;
    public final List<Section<T>> sections = new ArrayList<>();
    /**
     * selectItem keeps at most one entry, but restoreSelectedRows can install a map with several;
     * getSelectedItem then reports the first by insertion order.
     */
    public LinkedHashMap<ServerDto, T> selectedRows = new LinkedHashMap<>();
    /**
     * Open state given to sections added from now on; setAllExpanded also pushes it onto the
     * existing ones.
     */
    public boolean allExpanded = true;
    public boolean headersVisible = true;
    public boolean headersEnabled = true;
    public SectioningMode sectioningMode = SectioningMode.SERVER;
    public HeaderMode headerMode = HeaderMode.COUNT;

    public AbstractSectioningMultiserverAdapter(Context context, SelectionCallback<T> selectionCallback) {
        this.context = context;
        this.selectionCallback = selectionCallback;
        this.selectionListener = selectionCallback;
    }

    public abstract StickyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(StickyViewHolder holder, int sectionIndex, int itemIndex, int itemPosition);

    public abstract boolean areItemsTheSame(T oldItem, T newItem);

    public Spannable buildSectionHeader(Section section) {
        return CountType.COUNT.buildTitle(this, section);
    }

    public int getLayoutResource() {
        return R.layout.section_header;
    }

    public void onRefreshRequested() {
    }

    /** A row dragged within its section takes the new place; the drag's end asks for a refresh. */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // locate throws IndexOutOfBoundsException for a position past the end.
        int[] from = locate(fromPosition);
        int[] to = locate(toPosition);
        // Only a move within one section between two rows is applied; a move onto or off a header,
        // or into another section, changes nothing and sends no notification.
        if (from[0] == to[0] && from[1] >= 0 && to[1] >= 0) {
            List<T> items = sections.get(from[0]).items;
            // Remove then insert at the target index, matching RecyclerView's move: rows [a, b, c]
            // moved from 0 to 2 give [b, c] then [b, c, a].
            items.add(to[1], items.remove(from[1]));
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragEnded() {
        onRefreshRequested();
    }

    @Override
    public void onItemSwiped(int position) {
    }

    public boolean isSingleServer(Set<ServerDto> servers) {
        // True for an empty set as well as a single server.
        return servers.size() <= 1;
    }

    public long getLastUpdate(ServerDto server, Map<ServerDto, Long> lastUpdates) {
        Long value = lastUpdates.get(server);
        // A server with no entry, or a null value, counts as last updated at 0.
        return value == null ? 0 : value;
    }

    /**
     * Sends no notification; the caller must redraw.
     */
    public void setAllExpanded(boolean expanded) {
        allExpanded = expanded;
        for (Section<T> section : sections) {
            section.expanded = expanded;
        }
    }

    public void setHeadersVisible(boolean visible) {
        headersVisible = visible;
    }

    public void setHeadersEnabled(boolean enabled) {
        headersEnabled = enabled;
    }

    public void setHeaderMode(HeaderMode mode) {
        headerMode = mode;
    }

    public void setSectioningMode(SectioningMode mode) {
        sectioningMode = mode;
    }

    public final boolean showsHeaders() {
        // Headers take part in positions only when both flags are set; clearing either one removes
        // every header row from getItemCount and locate.
        return headersEnabled && headersVisible;
    }

    /**
     * Replaces the server's section (keeping whether it was open) or adds it; a selected row that
     * the new rows lack is unselected.
     */
    public void putSection(ServerDto server, Collection<T> items, long lastUpdate) {
        int index = indexOf(server);
        // A server already present keeps its open state; a new one starts with allExpanded.
        boolean expanded = index < 0 ? allExpanded : sections.get(index).expanded;
        // With headers hidden there is nothing to click to open a section, so the section is
        // forced open, and it stays open if headers are shown again later.
        Section<T> section = new Section<>(server, items, lastUpdate, expanded || !showsHeaders());
        if (index < 0) {
            sections.add(section);
        } else {
            sections.set(index, section);
        }
        // The old selection is dropped and then re-pointed to the new row that areItemsTheSame
        // matches; with no match the server ends up unselected, and with several matches the last
        // one wins because the loop does not stop.
        T selected = selectedRows.get(server);
        if (selected != null) {
            selectedRows.remove(server);
            for (T item : section.items) {
                if (areItemsTheSame(selected, item)) {
                    selectedRows.put(server, item);
                }
            }
        }
    }

    /**
     * Redraws everything, then reports whether a selection survived, which is how a selection lost
     * in putSection reaches the callback.
     */
    public void notifySectionsChanged() {
        notifyDataSetChanged();
        if (selectionCallback != null) {
            selectionCallback.onSelectionChanged(hasSelection());
        }
    }

    private int indexOf(ServerDto server) {
        for (int i = 0; i < sections.size(); i++) {
            // Matches by ServerDto.equals; returns -1 when the server has no section.
            if (sections.get(i).server.equals(server)) {
                return i;
            }
        }
        return -1;
    }

    // Selection: one row at a time.

    public boolean isItemSelected(ServerDto server, Object item) {
        T selected = selectedRows.get(server);
        // Compares with equals, not areItemsTheSame, so it matches the row instance that
        // putSection re-pointed the selection to.
        return selected != null && selected.equals(item);
    }

    /** A selected row shows its whole name. */
    public boolean isItemExpanded(ServerDto server, Object item) {
        return isItemSelected(server, item);
    }

    public void selectItem(ServerDto server, T item) {
        // Clearing the map keeps one selection across all servers; the list is redrawn only when a
        // previous selection existed whose row must lose its look, so a first selection sends no
        // notification here.
        boolean hadOther = !selectedRows.isEmpty();
        selectedRows.clear();
        selectedRows.put(server, item);
        if (hadOther) {
            notifyDataSetChanged();
        }
    }

    public void unselectItem(ServerDto server, T item) {
        // The item is ignored: whatever is selected for that server is removed, and nothing is
        // notified.
        selectedRows.remove(server);
    }

    public boolean hasSelection() {
        return !selectedRows.isEmpty();
    }

    public Map.Entry<ServerDto, T> getSelectedItem() {
        return selectedRows.isEmpty() ? null : selectedRows.entrySet().iterator().next();
    }

    public LinkedHashMap<ServerDto, T> getSelectedRows() {
        // Returns the live map, not a copy, so changes to it change the selection.
        return selectedRows;
    }

    public void restoreSelectedRows(LinkedHashMap<ServerDto, T> rows) {
        if (rows != null) {
            // Replaces the map reference itself; a null argument leaves the current selection.
            selectedRows = rows;
        }
    }

    /**
     * Keyed by ServerDto, so restoring needs the same equal server objects; getExpandStates keys
     * by id instead.
     */
    public HashMap<ServerDto, Boolean> getExpandedSections() {
        HashMap<ServerDto, Boolean> expanded = new HashMap<>();
        for (Section<T> section : sections) {
            expanded.put(section.server, section.expanded);
        }
        return expanded;
    }

    public void restoreExpandedSections(HashMap<ServerDto, Boolean> expanded) {
        if (expanded != null) {
            // Only sections present now are touched, so this must follow the putSection calls; no
            // notification is sent, unlike restoreExpandStates.
            for (Section<T> section : sections) {
                Boolean value = expanded.get(section.server);
                if (value != null) {
                    section.expanded = value;
                }
            }
        }
    }

    // Positions: each section is its header (when headers show) followed by its visible rows.

    @Override
    public int getItemCount() {
        // For two sections with headers shown, the first open with 3 rows and the second closed
        // with 5, the count is (1 + 3) + (1 + 0) = 5.
        int count = 0;
        for (Section<T> section : sections) {
            count += (showsHeaders() ? 1 : 0) + section.getVisibleItems().size();
        }
        return count;
    }

    /** {section index, row index in it (-1: the header)} of an adapter position. */
    private int[] locate(int position) {
        // With those sections, position 4 skips header 0 (leaving 3), is not below the 3 rows
        // (leaving 0), then hits section 1's header, giving {1, -1}; position 3 gives {0, 2}. With
        // headers hidden no position yields -1.
        for (int s = 0; s < sections.size(); s++) {
            if (showsHeaders()) {
                if (position == 0) {
                    return new int[]{s, -1};
                }
                position--;
            }
            int size = sections.get(s).getVisibleItems().size();
            if (position < size) {
                return new int[]{s, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public StickyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Headers use the overridable getLayoutResource layout, which must contain
            // tv_server_header and iv_show_more for the ButterKnife binding.
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull StickyViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            // Row binding gets both the section-relative row index and the adapter position.
            bindViewHolder(holder, at[0], at[1], position);
            return;
        }
        Section<T> section = sections.get(at[0]);
        // Header positions always get a HeaderViewHolder, since onCreateViewHolder builds one for
        // TYPE_HEADER.
        HeaderViewHolder header = (HeaderViewHolder) holder;
        header.tvServerHeader.setText(buildSectionHeader(section));
        // The arrow points the other way while the section is open.
        header.ivShowMore.setRotation(section.expanded ? 180f : 0f);
        header.itemView.setOnClickListener(v -> {
            // The click flips the section object bound here and redraws everything, since rows
            // appear or vanish and every later position shifts.
            section.expanded = !section.expanded;
            notifyDataSetChanged();
        });
    }

    // The same operations under the names the events adapter and its fragment call.

    public boolean isSelected(ServerDto server, T item) {
        return isItemSelected(server, item);
    }

    public void select(ServerDto server, T item) {
        selectItem(server, item);
    }

    /** Returns whether the pair was the selection. */
    public boolean deselect(ServerDto server, T item) {
        // Returns false and changes nothing when another row, or none, is selected for that
        // server.
        boolean selected = isItemSelected(server, item);
        if (selected) {
            unselectItem(server, item);
        }
        return selected;
    }

    public boolean hasSelectedRow() {
        return hasSelection();
    }

    public Map.Entry<ServerDto, T> getSelectedEntry() {
        return getSelectedItem();
    }

    public void setStopRefresh(boolean stopRefresh) {
        this.stopRefresh = stopRefresh;
    }

    public void setServersChanged(boolean serversChanged) {
        this.serversChanged = serversChanged;
    }

    public boolean hasSameServers(Set<ServerDto> servers) {
        // Same size and every section's server in the set means the same servers, since a section
        // exists at most once per server.
        if (servers.size() != sections.size()) {
            return false;
        }
        for (Section<T> section : sections) {
            if (!servers.contains(section.server)) {
                return false;
            }
        }
        return true;
    }

    public Long getStatus(ServerDto server, Map<ServerDto, Long> statuses) {
        // A null map yields null rather than throwing.
        return statuses == null ? null : statuses.get(server);
    }

    public void updateSection(ServerDto server, List<T> items, Long status) {
        // A null status is stored as lastUpdate 0.
        putSection(server, items, status == null ? 0 : status);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Whether each server's section is open, by server id. */
    public HashMap<Long, Boolean> getExpandStates() {
        HashMap<Long, Boolean> states = new HashMap<>();
        for (Section<T> section : sections) {
            // The id widened to long is the key, so the states match sections by id even when
            // later ServerDto objects are different instances.
            states.put((long) section.server.getId(), section.expanded);
        }
        return states;
    }

    public void restoreExpandStates(HashMap<Long, Boolean> states) {
        if (states != null) {
            for (Section<T> section : sections) {
                Boolean expanded = states.get((long) section.server.getId());
                if (expanded != null) {
                    section.expanded = expanded;
                }
            }
            // Unlike restoreExpandedSections, this redraws the list itself, but only when a map
            // was given.
            notifyDataSetChanged();
        }
    }
}
