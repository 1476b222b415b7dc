package download;

/**
 * Result of a point download reported to TrendDownloadListener.onPointDownloaded.
 */
public class PointDownloadResult {
}
