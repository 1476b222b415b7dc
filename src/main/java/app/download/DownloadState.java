/*
 * Tags each status DownloadManager publishes, one value per callback it receives.
 */
package app.download;

/**
 * The steps of a historical points download that DownloadManager reports.
 */
public enum DownloadState {
    ON_PRE_EXECUTE, ON_UPDATE, ON_SUCCESS, ON_ERROR
}
