/*
 * Shows a list of events in one of two modes, live or historical, and feeds that list through a
 * bound EventsServiceImpl. onCreate builds a new SearchFilter or restores it, along with the mode
 * and the view mode. onStart binds the service, and the connection callback hands it
 * eventsListener and sends the first request; onStop unbinds and drops the reference. The menu can
 * switch the mode, which replaces the fragment and requests again. It can also toggle how rows
 * show, or open the filter screen, whose result replaces the filter and triggers a new request.
 * Error callbacks from the listener are forwarded to the UI thread.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ConnectionController;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.report.LogUtils;
import app.services.TrendsListener;
import app.sync3.ModelList;
import app.sync3.Profile;
import dagger.android.AndroidInjection;
import dashboard.widgets.CustomToast;
import dialog.TrendPickerDialogFragment;
import events.list.EventsAdapter;
import model.BroadcastType;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;
import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;
import pl.com.tt.android.edsclient.fragment.events.EventsListFragment;
import pl.com.tt.android.edsclient.fragment.events.HistoricalEventsListFragment;
import pl.com.tt.android.edsclient.fragment.events.LiveEventsListFragment;
import pl.com.tt.android.edsclient.services.EventsServiceImpl;

/**
 * Written from its callers: the events list, live (the events service polls the points in alarm)
 * or historical (a one-off period query of the events service, for the filter's range); rows
 * collapsed or expanded; from a selected event: point info, trend, add to group.
 */
public class EventsActivity extends BaseActivity implements EventsListFragment.EventsListener {

    /**
     * Tag under which showList adds the fragment and getListFragment finds it again, so both must
     * use this same value.
     */
    private static final String FRAG_TAG = "events_list_fragment";
    /**
     * Instance-state keys, written in onSaveInstanceState and read back in onCreate. Each pair
     * must use the same constant.
     */
    private static final String SIS_FILTER = "SIS_FILTER";
    private static final String SIS_MODE = "SIS_MODE";
    private static final String SIS_VIEW_MODE = "SIS_VIEW_MODE";
    /**
     * Request code that lets onActivityResult recognise the answer from the filter screen.
     */
    private static final int RET_EVENT_FILTER = 1338;

    /**
     * Returned by getAccountService. onTrendRequested reads the logged account configuration from
     * it.
     */
    public ConnectionController presenter;
    public PreferenceStore navigator;

    /**
     * The source of every request sent to the service. It is replaced as a whole when the filter
     * screen returns a result.
     */
    public SearchFilter filter;
    /**
     * Defaults for a first launch. A restored instance overwrites both in onCreate.
     */
    public BroadcastType mode = BroadcastType.LIVE;
    public EventsViewMode viewMode = EventsViewMode.COLLAPSED;
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected or onStop.
     * requestEvents does nothing while it is null.
     */
    public EventsServiceImpl service;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder registers eventsListener as the callback and returns the service, so
            // results and errors come back through that listener.
            service = ((EventsServiceImpl.EventsBinder) binder).setCallbackAndGet(eventsListener);
            // The first request has to wait for the connection, because requestEvents ignores
            // calls made while service is null.
            requestEvents();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // base onCreate runs.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_fragment_container);
        super.onCreate(savedInstanceState);
        // On recreation only the three values are restored. showList is not called, because the
        // fragment manager restores the fragment under FRAG_TAG.
        if (savedInstanceState != null) {
            filter = (SearchFilter) savedInstanceState.getSerializable(SIS_FILTER);
            mode = (BroadcastType) savedInstanceState.getSerializable(SIS_MODE);
            viewMode = (EventsViewMode) savedInstanceState.getSerializable(SIS_VIEW_MODE);
        } else {
            // A fresh filter is reset and given an empty, mutable group list. The groups passed in
            // the intent are then added to that list.
            filter = new SearchFilter("");
            filter.setSelectedTgs(new ArrayList<>());
            filter.reset();
            filter.setName("");
            // This is null when the intent was built with null ids, as
            // GenericModeActivity.openEvents does. The filter then keeps its empty group list.
            List<Integer> tgs = getIntent().getIntegerArrayListExtra(EventsListIntent.EXTRA_TGS);
            if (tgs != null) {
                filter.getSelectedTgs().addAll(tgs);
            }
            showList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running. The service arrives later
        // through connection, not as a result of this call.
        bindService(new Intent(this, EventsServiceImpl.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Only a bound service is touched. Afterwards the connection is released and the reference
        // cleared, so requestEvents does nothing until the next onStart connects again.
        if (service != null) {
            service.onStart();
            service.onStop();
        }
        unbindService(connection);
        service = null;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SIS_FILTER, filter);
        outState.putSerializable(SIS_MODE, mode);
        outState.putSerializable(SIS_VIEW_MODE, viewMode);
        super.onSaveInstanceState(outState);
    }

    public final void showList() {
        // The fragment class follows the mode: LIVE gets LiveEventsListFragment and every other
        // value gets HistoricalEventsListFragment. commitNow applies the swap at once, so
        // getListFragment and a following requestEvents see the new fragment.
        EventsListFragment fragment = mode == BroadcastType.LIVE ? new LiveEventsListFragment() : new HistoricalEventsListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAG_TAG).commitNow();
    }

    public final EventsListFragment getListFragment() {
        // The cast relies on only EventsListFragment subclasses ever being added under FRAG_TAG.
        return (EventsListFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
    }

    /** Live: the service polls the points in alarm; historical: one query of the filter's period. */
    public final void requestEvents() {
        // Without a bound service the call is dropped. onServiceConnected repeats it once binding
        // finishes.
        if (service == null) {
            return;
        }
        service.onStart();
        service.onStop();
        // Live mode sends the filter's detailed request, and historical mode sends its search
        // request. Both use the filter's limit.
        if (mode == BroadcastType.LIVE) {
            service.onEventUpdated(filter.toDetailedRequest(), "iess", filter.getLimit());
        } else {
            service.onEventAdded(filter.toSearchRequest(), filter.getLimit());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_events, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check marks mirror the current fields. The expanded item is checked only in EXPANDED
        // mode, and unchecked for COLLAPSED.
        menu.findItem(R.id.menu_events_live).setChecked(mode == BroadcastType.LIVE);
        menu.findItem(R.id.menu_events_historical).setChecked(mode == BroadcastType.HISTORICAL);
        menu.findItem(R.id.menu_events_expanded).setChecked(viewMode == EventsViewMode.EXPANDED);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both mode items share one branch, which replaces the fragment first and then requests
        // for the new mode. For example, choosing historical while live sets HISTORICAL, shows
        // HistoricalEventsListFragment and sends toSearchRequest.
        if (id == R.id.menu_events_live || id == R.id.menu_events_historical) {
            mode = id == R.id.menu_events_live ? BroadcastType.LIVE : BroadcastType.HISTORICAL;
            showList();
            requestEvents();
            return true;
        } else if (id == R.id.menu_events_expanded) {
            // The item flips EXPANDED and COLLAPSED. Only the fragment is told; no new request is
            // sent, since only the row presentation changes.
            viewMode = viewMode == EventsViewMode.EXPANDED ? EventsViewMode.COLLAPSED : EventsViewMode.EXPANDED;
            getListFragment().setViewMode(viewMode);
            return true;
        } else if (id == R.id.menu_events_filter) {
            // The current filter goes to the filter screen, and the edited copy comes back in
            // onActivityResult.
            startActivityForResult(new EventFilterActivity.EventFilterIntent(this, filter), RET_EVENT_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data leaves the filter as it was. Otherwise the returned
        // filter replaces it and the events are requested again.
        if (requestCode == RET_EVENT_FILTER && resultCode == RESULT_OK && data != null) {
            filter = (SearchFilter) data.getSerializableExtra(EventFilterActivity.EXTRA_FILTER);
            requestEvents();
        }
    }

    @Override
    public void onPointInfoRequested(EventsAdapter.SelectionState selectionState) {
        // Point info opens for the selected event's iess on the server that the selection carries.
        startActivity(new PointInfoActivity.PointInfoIntent(this, selectionState.getEvent().getIess(), selectionState.getServer()));
    }

    @Override
    public void onTrendRequested(EventsAdapter.SelectionState selectionState) {
        // The trend picker also needs the account configuration of the logged user, which comes
        // from presenter.
        TrendPickerDialogFragment.newInstance(selectionState.getEvent().getIess(), selectionState.getServer(),
                presenter.getLoggedConfiguration().getAccountConfig()).show(getSupportFragmentManager(), "TREND_PICKER_DIALOG_TAG");
    }

    @Override
    public void onAddToPointGroupRequested(long serverId, EventsAdapter.SelectionState selectionState) {
        // serverId is passed through unchanged, together with the selection's server and the
        // event's iess.
        addPointsToGroup(serverId, selectionState.getServer(), selectionState.getEvent().getIess());
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.EVENTS;
    }

    @Override
    public ConnectionController getAccountService() {
        return presenter;
    }

    @Override
    public PreferenceStore getPreferences() {
        return navigator;
    }

    /** Events service and period query callbacks: they come from the service's threads. */
    public final TrendsListener eventsListener = new TrendsListener() {
        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onTrendsLoaded(Map<ServerDto, Profile> trends) {
        }

        @Override
        public void onLoadFailed(Exception exception) {
            // The lambda is posted to the UI thread because showError replaces a toast.
            runOnUiThread(() -> showError(exception));
        }

        @Override
        public void onNullResult() {
        }

        @Override
        public void onError(Exception exception) {
            runOnUiThread(() -> showError(exception));
        }

        @Override
        public void onNoResult() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(Float progress) {
        }

        @Override
        public void onResult(ModelList result) {
        }

        @Override
        public void onApiError(ConnectionException e) {
            // API and licence errors go to the base class handlers of the same names rather than
            // to showError.
            runOnUiThread(() -> EventsActivity.this.onApiError(e));
        }

        @Override
        public void onTimeoutError(WebServiceException e) {
            runOnUiThread(() -> showError(e));
        }

        @Override
        public void onIoError(LicenseException e) {
            runOnUiThread(() -> EventsActivity.this.onIoError(e));
        }
    };

    public final void showError(Exception exception) {
        LogUtils.logError("EventsActivity", exception, "Error while downloading events");
        // A toast that is still showing is cancelled first, so repeated failures replace the
        // message instead of queueing more toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = CustomToast.makeCustomText(this, R.string.error_loading_data, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** How the rows show: one line each (with the list header) or the whole event text. */
    public enum EventsViewMode {
        COLLAPSED,
        EXPANDED
    }

    /** Opens the events list for technological groups (the model node's ids). */
    public static class EventsListIntent extends Intent {
        /**
         * Key shared by this intent and the lookup in onCreate.
         */
        static final String EXTRA_TGS = "INTENT_EXTRA_TG";

        public EventsListIntent(Context context, List<Integer> tgIds) {
            super(context, EventsActivity.class);
            // The ids are copied into an ArrayList, the type this extra takes. A null list stays
            // null, so the activity starts with no groups.
            putIntegerArrayListExtra(EXTRA_TGS, tgIds == null ? null : new ArrayList<>(tgIds));
        }
    }
}
