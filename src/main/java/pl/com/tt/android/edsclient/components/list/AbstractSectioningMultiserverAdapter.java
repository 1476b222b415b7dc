package pl.com.tt.android.edsclient.components.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.model.ServerDto;
import butterknife.ButterKnife;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

/**
 * Written from its callers (the events list): rows in one section per server, each section under a
 * header (server name and match count) that folds it; one selected row, kept as a server and item.
 */
public abstract class AbstractSectioningMultiserverAdapter<DataType> extends StickyHeaders {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public final Context context;
    public final SelectionCallback<DataType> selectionListener;
    public final List<Section> sections = new ArrayList<>();
    private ServerDto selectedServer;
    private DataType selectedItem;
    /** Folded state per server id: true (or absent) shows the section's rows. */
    private HashMap<Long, Boolean> expandStates = new HashMap<>();
    public boolean stopRefresh;
    public boolean serversChanged;
    private HeaderMode headerMode;

    @SuppressWarnings("unchecked")
    public AbstractSectioningMultiserverAdapter(Context context, SelectionCallback selectionCallback) {
        this.context = context;
        this.selectionListener = selectionCallback;
    }

    public abstract StickyHeaders.StickyViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(StickyHeaders.StickyViewHolder holder, int groupPosition, int childPosition, int globalPosition);

    public abstract boolean isSameItem(DataType oldItem, DataType newItem);

    public boolean isSelected(ServerDto server, DataType item) {
        return server.equals(selectedServer) && selectedItem != null && isSameItem(selectedItem, item);
    }

    public void select(ServerDto server, DataType item) {
        selectedServer = server;
        selectedItem = item;
    }

    /** Returns whether the pair was the selection. */
    public boolean deselect(ServerDto server, DataType item) {
        if (!isSelected(server, item)) {
            return false;
        }
        selectedServer = null;
        selectedItem = null;
        return true;
    }

    public boolean hasSelectedRow() {
        return selectedItem != null;
    }

    public Map.Entry<ServerDto, DataType> getSelectedEntry() {
        return selectedItem == null ? null : new AbstractMap.SimpleEntry<>(selectedServer, selectedItem);
    }

    public void setStopRefresh(boolean stopRefresh) {
        this.stopRefresh = stopRefresh;
    }

    /** COUNT: a header with no status from the server shows its section's row count. */
    public void setHeaderMode(HeaderMode headerMode) {
        this.headerMode = headerMode;
    }

    public void setServersChanged(boolean serversChanged) {
        this.serversChanged = serversChanged;
    }

    public boolean hasSameServers(Set<ServerDto> servers) {
        if (servers.size() != sections.size()) {
            return false;
        }
        for (Section section : sections) {
            if (!servers.contains(section.getServer())) {
                return false;
            }
        }
        return true;
    }

    public Long getStatus(ServerDto server, Map<ServerDto, Long> statuses) {
        return statuses == null ? null : statuses.get(server);
    }

    /** Replaces the rows of the server's section (added at the end when new). */
    public void updateSection(ServerDto server, List<DataType> items, Long status) {
        for (Section section : sections) {
            if (section.getServer().equals(server)) {
                section.items = new ArrayList<>(items);
                section.status = status;
                return;
            }
        }
        sections.add(new Section(server, items, status));
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public HashMap<Long, Boolean> getExpandStates() {
        return expandStates;
    }

    public void restoreExpandStates(HashMap<Long, Boolean> states) {
        if (states != null) {
            expandStates = states;
            notifyDataChanged();
        }
    }

    public final boolean isExpanded(Section section) {
        return !Boolean.FALSE.equals(expandStates.get((long) section.getServer().getId()));
    }

    public final void toggleExpanded(Section section) {
        expandStates.put((long) section.getServer().getId(), !isExpanded(section));
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += 1 + (isExpanded(section) ? section.getItems().size() : 0);
        }
        return count;
    }

    /** {section, row in section (-1 for the header)} of an adapter position. */
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position == 0) {
                return new int[]{i, -1};
            }
            int rows = isExpanded(section) ? section.getItems().size() : 0;
            if (position <= rows) {
                return new int[]{i, position - 1};
            }
            position -= 1 + rows;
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
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_server_header, parent, false));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull StickyViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            Section section = sections.get(at[0]);
            HeaderViewHolder header = (HeaderViewHolder) holder;
            Long status = section.status == null && headerMode == HeaderMode.COUNT ? (Long) (long) section.getItems().size() : section.status;
            header.tvServerHeader.setText(status == null ? section.getServer().getServerName()
                    : section.getServer().getServerName() + " (" + status + ")");
            header.ivShowMore.setRotation(isExpanded(section) ? 180 : 0);
            header.itemView.setOnClickListener(v -> toggleExpanded(section));
        } else {
            bindViewHolder(holder, at[0], at[1], position);
        }
    }

    public class Section {
        public final ServerDto server;
        public List<DataType> items;
        public Long status;

        public Section(ServerDto server, List<DataType> items, Long status) {
            this.server = server;
            this.items = new ArrayList<>(items);
            this.status = status;
        }

        public ServerDto getServer() {
            return server;
        }

        public List<DataType> getItems() {
            return items;
        }
    }

    public static class HeaderViewHolder extends StickyViewHolder {
        public TextView tvServerHeader;
        public ImageView ivShowMore;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public enum HeaderMode { COUNT }

    public interface SelectionCallback<DataType> {
        void onItemClicked(ServerDto server, DataType item);

        void onSelectionChanged(boolean tablet);

        default void onItemSelected(ServerDto server, DataType item) {
        }
    }
}
