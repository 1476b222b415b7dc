/*
 * Assigns a ConnectionController directly to the public presenter field of a historical event
 * filter page fragment, replacing whatever was there.
 */
package app.filter2;

import app.base.ConnectionController;
import pl.com.tt.android.edsclient.feature.components.filter.page.event.historical.FilterEventHistoricalPageFragment;

public final class FilterHistoricalBinder {
    @SuppressWarnings("unused")
    public static void setFragmentListener(FilterEventHistoricalPageFragment fragment, ConnectionController listener) {

        fragment.presenter = listener;
    }
}
