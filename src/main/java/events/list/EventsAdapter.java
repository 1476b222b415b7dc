/*
 * Shows events grouped into one section per server and lets the user mark events whose type
 * contains "alarm" as selected. updateEvents replaces each server's section from a
 * server-to-events map. If the selected event is no longer in its server's new list, it is
 * deselected first, and the list is redrawn once at the end. bindViewHolder fills each row in
 * detail or summary form according to mode, paints selected rows with alarmColor, and attaches the
 * click that toggles selection. The selected entry can be exported as a SelectionState and later
 * given back to restoreSelection.
 */
package events.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.model.EventWsDto;
import app.model.ServerDto;
import eventviews.EventViewHolder;
import eventviews.EventViewHolderBase;
import model.BroadcastType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.EventsActivity;
import pl.com.tt.android.edsclient.components.eventlist.view_holder.EventsCollapsedViewHolder;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public class EventsAdapter extends AbstractSectioningMultiserverAdapter<EventWsDto> {

    /**
     * Resolved once in the constructor from the alarm_color resource and used as the background of
     * every selected row.
     */
    public int alarmColor;
    /**
     * LIVE makes bindViewHolder call bindDetails; any other value makes it call bindSummary.
     */
    public BroadcastType mode;
    /**
     * Chooses the holder type and layout in onCreateItemViewHolder; setListLayout replaces it and
     * redraws the list.
     */
    public EventsActivity.EventsViewMode listLayout;

    public EventsAdapter(Context context,
                         AbstractSectioningMultiserverAdapter.SelectionCallback selectionCallback,
                         BroadcastType type,
                         EventsActivity.EventsViewMode listLayout) {
        super(context, selectionCallback);
        this.mode = type;
        this.listLayout = listLayout;
        alarmColor = ContextCompat.getColor(context, R.color.alarm_color);
    }

    /**
     * Toggles selection for a clicked row and repaints that row at once. The listener hears
     * onSelectionChanged(false) on deselect, or onSelectionChanged(true) then onItemSelected on
     * select.
     */
    @SuppressWarnings("unchecked")
    private void toggleAlarmSelection(EventWsDto event, ServerDto server,
                                      EventViewHolderBase holder,
                                      View view) {
        String type = event.getType();
        // The match ignores case and needs only a substring, so a type "High_ALARM" is toggled
        // while "Info" returns with nothing changed.
        if (!type.toLowerCase().contains("alarm")) {
            return;
        }
        if (isSelected(server, event)) {
            deselect(server, event);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            selectionListener.onSelectionChanged(false);
        } else {
            select(server, event);
            holder.itemView.setBackgroundColor(alarmColor);
            selectionListener.onSelectionChanged(true);
            selectionListener.onItemSelected(server, event);
        }
        // Runs after either branch, so the whole list redraws with the new selection state, not
        // just the clicked row.
        notifyDataChanged();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public StickyHeaders.StickyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only EXPANDED and COLLAPSED build a holder; any other mode falls through to the null
        // return.
        switch (listLayout) {
            case EXPANDED:
                return new EventViewHolder(inflater.inflate(R.layout.events_expanded_list_item, parent, false));
            case COLLAPSED:
                return new EventsCollapsedViewHolder(inflater.inflate(R.layout.events_list_item, parent, false));
        }
        return null;
    }

    /**
     * Returns true when any event in the list has the same ts and iess as the selected event, the
     * same key areItemsTheSame uses. An empty list returns false without reading the selection. A
     * non-empty list needs a selected entry to exist, and updateEvents only calls this after
     * checking that.
     */
    public final boolean containsSelectedEvent(List<EventWsDto> events) {
        for (EventWsDto event : events) {
            Map.Entry<ServerDto, EventWsDto> selected = getSelectedEntry();
            String essId = selected.getValue().getIess();
            Long ts = selected.getValue().getTs();
            if (event.getTs() == ts && event.getIess().equals(essId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when nothing is selected, otherwise a snapshot of the selected event and its
     * server that restoreSelection can apply later.
     */
    public SelectionState getSelectionState() {
        Map.Entry<ServerDto, EventWsDto> selectedOnServer = getSelectedEntry();
        if (selectedOnServer != null) {
            return new SelectionState(selectedOnServer.getValue(), selectedOnServer.getKey());
        }
        return null;
    }

    /**
     * Two items count as the same row when iess is equal and ts is equal, whatever their other
     * fields hold.
     */
    @Override
    public boolean areItemsTheSame(EventWsDto oldItem, EventWsDto newItem) {
        return oldItem.getIess().equals(newItem.getIess()) && oldItem.getTs() == newItem.getTs();
    }

    /**
     * The order matters here. The stop-refresh flag and the servers-changed flag are set before
     * any section is touched, so hasSameServers compares the incoming server set against the
     * sections as they were.
     */
    public void updateEvents(Map<ServerDto, List<EventWsDto>> servers, Map<ServerDto, Long> statuses, boolean stopRefresh) {
        setStopRefresh(stopRefresh);
        boolean serversChanged = !hasSameServers(servers.keySet());
        setServersChanged(serversChanged);

        for (ServerDto server : servers.keySet()) {
            // Read again for every server, so a deselect done on an earlier pass is seen.
            Map.Entry<ServerDto, EventWsDto> selected = getSelectedEntry();
            List<EventWsDto> events = servers.get(server);
            if (selected != null && selected.getKey().equals(server)) { // updating events list for server containing selected alarm item
                // When the selected event is missing from its server's new list, the listener is
                // told false only if deselect reports that it removed something.
                if (!containsSelectedEvent(events)) {
                    // selected alarm item was removed from server
                    if (deselect(selected.getKey(), selected.getValue())) {
                        selectionListener.onSelectionChanged(false);
                    }
                }
            }
            // The section is refreshed whether or not the selection was dropped for it. Servers
            // absent from the map are not visited in this loop.
            updateSection(server, events, getStatus(server, statuses));
        }
        // A single redraw covers all sections updated above.
        notifyDataChanged();
    }

    /**
     * Only the mode value changes here; the redraw lets later calls to onCreateItemViewHolder pick
     * the new layout.
     */
    public void setListLayout(EventsActivity.EventsViewMode listLayout) {
        this.listLayout = listLayout;
        notifyDataChanged();
    }

    /**
     * Marks the entry selected without repainting or calling the listener; the alarmColor
     * background appears when rows are next bound. The selection argument must not be null.
     */
    public void restoreSelection(SelectionState selection) {
        select(selection.getServer(), selection.getEvent());
    }

    /**
     * Finds the row's server and event through groupPosition and childPosition in sections. It
     * then casts the holder to EventViewHolderBase, which holds for both holder types
     * onCreateItemViewHolder returns.
     */
    @Override
    public void bindViewHolder(StickyHeaders.StickyViewHolder holder, final int groupPosition, int childPosition, final int globalPosition) {
        final ServerDto server = sections.get(groupPosition).getServer();
        final EventWsDto event = (EventWsDto) sections.get(groupPosition).getItems().get(childPosition);

        EventViewHolderBase mHolder = (EventViewHolderBase) holder;

        if (mode == BroadcastType.LIVE) {
            mHolder.bindDetails(event);
        } else {
            mHolder.bindSummary(event);
        }

        // The background is set in both branches because holders are reused, and a reused holder
        // would otherwise keep the previous row's colour.
        if (isSelected(server, event)) {
            ((EventViewHolderBase) holder).itemView.setBackgroundColor(alarmColor);
        } else {
            ((EventViewHolderBase) holder).itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The click listener is replaced on every bind so it always refers to the event and server
        // currently shown in this holder.
        mHolder.itemView.setOnClickListener(v -> toggleAlarmSelection(event, server, mHolder, v));
    }

    /**
     * Serializable pair of a selected event and its server, with public fields and value-based
     * equals and hashCode.
     */
    public static class SelectionState implements Serializable {
        public EventWsDto event;
        public ServerDto server;

        public SelectionState(EventWsDto event, ServerDto server) {
            this.event = event;
            this.server = server;
        }

        public ServerDto getServer() {
            return server;
        }

        public EventWsDto getEvent() {
            return event;
        }

        /**
         * True only when both the event and the server are set.
         */
        public boolean isComplete() {
            return this.event != null && this.server != null;
        }

        /**
         * Two states are equal when their events are equal and their servers are equal, with null
         * matching only null; the canEqual check also requires the other object to accept this
         * one.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SelectionState)) return false;
            final SelectionState other = (SelectionState) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$event = this.getEvent();
            final Object other$event = other.getEvent();
            if (this$event == null ? other$event != null : !this$event.equals(other$event)) return false;
            final Object this$server = this.getServer();
            final Object other$server = other.getServer();
            if (this$server == null ? other$server != null : !this$server.equals(other$server)) return false;
            return true;
        }

        public boolean canEqual(final Object other) {
            return other instanceof SelectionState;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $event = this.getEvent();
            // Starts from 1 and folds each field in with 59, using 43 for a null. With both fields
            // null the result is (1*59+43)*59+43 = 6061.
            result = result * PRIME + ($event == null ? 43 : $event.hashCode());
            final Object $server = this.getServer();
            result = result * PRIME + ($server == null ? 43 : $server.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "EventsMultiserverAdapter.EventsSelectionState(selectedRow=" + this.getEvent() + ", selectedOnServer=" + this.getServer() + ")";
        }
    }
}
