/*
 * Two sources for a map background: a file or an app resource.
 */
package pl.com.tt.android.edsclient.components.amazingview;

/**
 * Where a map background was loaded from.
 */
public enum BackgroundType {
    FILE, RESOURCE
}
