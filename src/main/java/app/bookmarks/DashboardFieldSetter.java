package app.bookmarks;

import app.base.ConnectionController;

/**
 * Sets the connection controller used by the dashboard fragment.
 */
public final class DashboardFieldSetter {
    /**
     * The loader, the download task and each group's controller read this field.
     */
    public static void setFilter(GenericDashboardFragment fragment, ConnectionController filter) {
        fragment.filter = filter;
    }
}
