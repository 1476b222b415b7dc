/*
 * Download states that the presenter posts and the downloader switches on to drive the dialog and
 * toasts.
 */
package app.trend.download;

public enum DownloadEvent {
    ON_REQUEST_DOWNLOAD,
    ON_STOP_DOWNLOAD,
    ON_START_DOWNLOAD,
    ON_CANCELED,
    ON_UPDATE,
    ON_SUCCESS,
    ON_SERVER_FAILURE,
    ON_ERROR,
    ON_CONNECTION_ERROR,
    ON_WEB_SERVICE_EXCEPTION,
    ON_LICENSE_EXCEPTION
}
