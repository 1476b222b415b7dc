/*
 * Shows stored events for each logged server, grouped by server. The host activity supplies the
 * session on attach and the view mode before the view is built. A loader with a fixed id reads the
 * store for the logged servers and the type given by createDataSource. Subclasses change only that
 * type. Every successful result replaces the rows and is pushed to the adapter.
 */
package pl.com.tt.android.edsclient.fragment.events;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;
import java.util.Map;

import app.loaders.KpiCursorLoader;
import app.loaders.LoaderResult;
import app.model.EventWsDto;
import app.model.ServerDto;
import model.BroadcastType;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.activity.EventsActivity;

/**
 * Events list of the LIVE events: shows what the events service stored for the logged servers and
 * follows the store as it changes. HistoricalEventsListFragment shows the HISTORICAL ones.
 */
public class LiveEventsListFragment extends EventsListFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<EventWsDto>>>> {

    /**
     * The id is unique within this fragment's LoaderManager. initLoader with the same id reuses
     * the running loader across configuration changes instead of starting a new query.
     */
    private static final int EVENTS_LOADER = 7301;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws. dataSource is needed later by
        // onCreateLoader.
        dataSource = ((BaseActivity) context).getAccountService();
    }

    /** The rows show as the screen shows them (a saved state restores its own). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read before super.onCreateView, so the inherited view is built in the activity's
        // mode. The host must be an EventsActivity.
        viewMode = ((EventsActivity) getActivity()).viewMode;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BroadcastType createDataSource() {
        return BroadcastType.LIVE;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(EVENTS_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<LoaderResult<Map<ServerDto, List<EventWsDto>>>> onCreateLoader(int id, @Nullable Bundle args) {
        // The logged servers are captured when the loader is created. A later change to them is
        // not seen by this loader.
        return new KpiCursorLoader(dataSource.getLoggedServers(), getContext(), createDataSource());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoaderResult<Map<ServerDto, List<EventWsDto>>>> loader,
                               LoaderResult<Map<ServerDto, List<EventWsDto>>> data) {
        // A failed load leaves the previous rows and adapter contents as they were.
        if (!data.hasException()) {
            rowsByGroup = data.getValue();
            adapter.updateEvents(rowsByGroup, null, false);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<LoaderResult<Map<ServerDto, List<EventWsDto>>>> loader) {
    }
}
