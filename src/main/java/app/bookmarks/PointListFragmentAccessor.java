/*
 * Static helper that assigns a ConnectionController to a PointListFragment's session field.
 */
package app.bookmarks;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.fragment.PointListFragment;

public final class PointListFragmentAccessor {
    public static void setValue(PointListFragment f, ConnectionController v) {
        f.session = v;
    }
}
