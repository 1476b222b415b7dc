/*
 * Static helper that assigns a ConnectionController directly to a SearchFragment's injected
 * fleetManager field.
 */
package app.bookmarks;

import app.base.ConnectionController;

public final class SearchFragmentSetters {

    public static void setFleetManager(SearchFragment tester, ConnectionController fleetManager) {
        tester.fleetManager = fleetManager;
    }
}
