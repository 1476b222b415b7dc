/*
 * Static helper that assigns a ConnectionController to a PointsGroupsFragment's session field.
 */
package app.bookmarks;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;

public final class PointsGroupsFragmentAccessor {
    public static void setValue(PointsGroupsFragment f, ConnectionController v) {
        f.session = v;
    }
}
