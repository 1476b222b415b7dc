/*
 * Sets the ConnectionController that TechGroupDownloadTask reads logged servers from.
 */
package app.sync2;

import app.base.ConnectionController;

public final class TaskHelperBinder {

    public static void setHelper(TechGroupDownloadTask task, ConnectionController helper) {
        task.helper = helper;
    }
}
