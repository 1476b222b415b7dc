/*
 * Vertical LinearLayoutManager built without a context, adding only a plain name for the first
 * visible row's position.
 */
package pl.com.tt.android.edsclient.components.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout for the sectioned lists (StickyHeaders adapters).
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager keeps no reference to the context it is given.
        super(null);
    }

    /**
     * Adapter position of the first row on screen, or RecyclerView.NO_POSITION.
     */
    public int getFirstVisiblePosition() {
        // Counts a row that is only partly on screen, so a header cut off at the top still gives
        // its position.
        return findFirstVisibleItemPosition();
    }
}
