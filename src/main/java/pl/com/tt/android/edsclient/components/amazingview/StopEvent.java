package pl.com.tt.android.edsclient.components.amazingview;

/**
 * Passed to the adapter with the viewport to say which gesture ended.
 */
public enum StopEvent {
  /** dotyk ekranu */
  SCROLL_STOPPED,
  /** konczenie przybliania */
  ZOOM_STOPPED;
}
