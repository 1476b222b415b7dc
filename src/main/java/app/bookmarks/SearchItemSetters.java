/*
 * Static helper that assigns a ConnectionController directly to the session field of a
 * FleetNodeFragment.
 */
package app.bookmarks;

import app.base.ConnectionController;

public final class SearchItemSetters {

    public static void setManager(FleetNodeFragment testObject, ConnectionController connectionController) {
        testObject.session = connectionController;
    }
}
