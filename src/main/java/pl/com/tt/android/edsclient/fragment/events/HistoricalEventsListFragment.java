/*
 * The live events list with only the loader's BroadcastType changed, so loading, view mode and
 * display are inherited unchanged.
 */
package pl.com.tt.android.edsclient.fragment.events;

import model.BroadcastType;

/**
 * Events list of the HISTORICAL events: those the period queries stored.
 */
public class HistoricalEventsListFragment extends LiveEventsListFragment {

    @Override
    public BroadcastType createDataSource() {
        return BroadcastType.HISTORICAL;
    }
}
