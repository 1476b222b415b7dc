/*
 * Empty final class with no fields or methods.
 */
package pl.com.tt.android.edsclient.components.viewpageindicator;

public final class ViewPageIndicatorMarker {
}
