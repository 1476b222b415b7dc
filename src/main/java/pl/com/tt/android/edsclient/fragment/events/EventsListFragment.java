/*
 * Abstract fragment that lists events in a RecyclerView with sticky headers; each subclass
 * supplies the BroadcastType passed to EventsAdapter. The adapter's selection callback shows or
 * hides the floating point-options menu. That menu's three actions pass the adapter's selection
 * state to the hosting activity through EventsListener. ButterKnife binds the view fields in
 * onCreateView and releases them in onDestroyView. View mode, selection, expand states and last
 * downloaded counts are written to the bundle in onSaveInstanceState and read back in
 * onCreateView.
 */
package pl.com.tt.android.edsclient.fragment.events;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionMenu;

import app.model.EventWsDto;
import app.model.ServerDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.EventsActivity;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaderLayoutManager;

import app.base.ConnectionController;

import model.BroadcastType;

import events.list.EventsAdapter;

public abstract class EventsListFragment extends Fragment {

    private static final String SAVE_CURRENT_ROW_KEY = "save_current_row_key";
    private static final String LAST_DOWNLOADED_MATCH_COUNT = "last_downloaded_match_count";
    private static final String SAVE_SELECTED_SELECTION_KEY = "save_selected_selection_key";
    private static final String EXPANDS_SELECTION_STATE_KEY = "expands_selection_state_key";

    @BindView(R.id.incEventsListHeader)
    protected View incListHeader;

    @BindView(R.id.rvEvents)
    protected RecyclerView eventsRecyclerView;

    @BindView(R.id.famPointOptions)
    protected FloatingActionMenu famPointOptions;

    protected Unbinder unbinder;

    protected EventsListener listener;

    protected Map<ServerDto, List<EventWsDto>> rowsByGroup;

    /**
     * Written to and read from the saved state, so it survives recreation; setLastDownloadedCounts
     * replaces the whole map.
     */
    private HashMap<ServerDto, Long> lastDownloadedCounts = new HashMap<>();

    protected EventsAdapter adapter;

    /**
     * Saved as its ordinal, so restoring depends on the order of the enum constants.
     */
    protected EventsActivity.EventsViewMode viewMode;

    /**
     * Item clicks are ignored; only selection changes matter, and they show the menu only on
     * tablet with a selected row.
     */
    private final AbstractSectioningMultiserverAdapter.SelectionCallback<EventWsDto> selectionCallback = new AbstractSectioningMultiserverAdapter.SelectionCallback<EventWsDto>() {
        @Override
        public void onItemClicked(ServerDto device, EventWsDto item) {
            // ignore
        }

        @Override
        public void onSelectionChanged(boolean tablet) {
            setPointOptionsVisible(tablet && adapter != null && adapter.hasSelectedRow());
        }
    };

    protected ConnectionController dataSource;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement EventsListener fails this cast, and the
            // exception is rethrown with a message naming the interface.
            listener = (EventsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować interfejs " + EventsListener.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events_list, container, false);

        // Must come before any use of eventsRecyclerView, incListHeader or famPointOptions below,
        // because binding fills those fields.
        unbinder = ButterKnife.bind(this, v);
        final EventsAdapter.SelectionState selectionState;
        if (savedInstanceState != null) {
            // The saved ordinal indexes values(); for example, a saved 1 restores the second
            // declared constant.
            viewMode = EventsActivity.EventsViewMode.values()[savedInstanceState.getInt(SAVE_CURRENT_ROW_KEY)];
            lastDownloadedCounts = (HashMap<ServerDto, Long>) savedInstanceState.getSerializable(LAST_DOWNLOADED_MATCH_COUNT);
            selectionState = (EventsAdapter.SelectionState) savedInstanceState.getSerializable(SAVE_SELECTED_SELECTION_KEY);
        } else {
            selectionState = null;
        }

        // The adapter is built with the current viewMode, and the saved selection is applied
        // before the adapter is attached to the list.
        adapter = new EventsAdapter(getActivity(), selectionCallback, createDataSource(), viewMode);

        if (selectionState != null) {
            adapter.restoreSelection(selectionState);
        }

        final StickyHeaderLayoutManager stickyHeaderLayoutManager = new StickyHeaderLayoutManager();
        eventsRecyclerView.setLayoutManager(stickyHeaderLayoutManager);
        eventsRecyclerView.setAdapter(adapter);
        updateListHeader(viewMode);

        // Expand states are restored only on recreation, after the adapter is attached.
        if (savedInstanceState != null) {
            final HashMap<Long, Boolean> expandStateMap = (HashMap<Long, Boolean>) savedInstanceState.getSerializable(EXPANDS_SELECTION_STATE_KEY);
            adapter.restoreExpandStates(expandStateMap);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners; a second unbind on the same Unbinder
        // throws.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the menu without animation, so it is not left open when the fragment returns.
        famPointOptions.close(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the selection callback, this checks only for a selected row, not the tablet flag.
        setPointOptionsVisible(adapter != null && adapter.hasSelectedRow());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adapter state is saved only when the view was created; viewMode and counts are saved in
        // every case.
        if (adapter != null) {
            outState.putSerializable(SAVE_SELECTED_SELECTION_KEY, adapter.getSelectionState());
            outState.putSerializable(EXPANDS_SELECTION_STATE_KEY, adapter.getExpandStates());
        }

        outState.putInt(SAVE_CURRENT_ROW_KEY, viewMode.ordinal());

        outState.putSerializable(LAST_DOWNLOADED_MATCH_COUNT, lastDownloadedCounts);

        super.onSaveInstanceState(outState);
    }

    public abstract BroadcastType createDataSource();

    @OnClick(R.id.lEventsPointInfo)
    public void onPointInfoClicked() {
        // Clicking requires a complete selection; otherwise the click ends in an
        // IllegalStateException.
        EventsAdapter.SelectionState selectionState = adapter.getSelectionState();
        if (selectionState.isComplete()) {
            listener.onPointInfoRequested(selectionState);
        } else {
            throw new IllegalStateException("Row must be selected!");
        }
    }

    @OnClick(R.id.lEventsTrend)
    public void onTrendClicked() {
        EventsAdapter.SelectionState selectionState = adapter.getSelectionState();
        if (selectionState.isComplete()) {
            listener.onTrendRequested(selectionState);
        } else {
            throw new IllegalStateException("Row must be selected!");
        }
    }

    @OnClick(R.id.lEventsAddToPointGroup)
    public void onAddToPointGroupClicked() {
        EventsAdapter.SelectionState selectionState = adapter.getSelectionState();
        // Here a missing selection state returns quietly, while a present but incomplete one still
        // throws.
        if (selectionState == null)
            return;

        if (!selectionState.isComplete()) {
            throw new IllegalStateException("Row must be selected!");
        }
        // The logged-in account id is what reaches the listener's serverId parameter.
        final long accountId = dataSource.getLoggedConfiguration().getAccountConfig().getId();
        listener.onAddToPointGroupRequested(accountId, selectionState);
    }

    public void setViewMode(EventsActivity.EventsViewMode viewMode) {
        this.viewMode = viewMode;
        updateListHeader(this.viewMode);
        adapter.setListLayout(this.viewMode);
        // Setting the same adapter again makes RecyclerView drop its current item views and rebind
        // them in the new layout.
        eventsRecyclerView.setAdapter(adapter);
    }

    public void setLastDownloadedCounts(HashMap<ServerDto, Long> lastDownloadedCounts) {
        this.lastDownloadedCounts = lastDownloadedCounts;
    }

    public interface EventsListener {
        void onPointInfoRequested(EventsAdapter.SelectionState selectionState);

        void onTrendRequested(EventsAdapter.SelectionState selectionState);

        void onAddToPointGroupRequested(long serverId, EventsAdapter.SelectionState selectionState);
    }

    private void updateListHeader(EventsActivity.EventsViewMode viewMode) {
        // The column header is shown only in COLLAPSED mode.
        if (viewMode == EventsActivity.EventsViewMode.COLLAPSED) {
            incListHeader.setVisibility(View.VISIBLE);
        } else {
            incListHeader.setVisibility(View.GONE);
        }
    }

    private void setPointOptionsVisible(boolean mayBeVisible) {
        if (mayBeVisible) {
            famPointOptions.setVisibility(View.VISIBLE);
        } else {
            famPointOptions.setVisibility(View.GONE);
        }
    }
}
