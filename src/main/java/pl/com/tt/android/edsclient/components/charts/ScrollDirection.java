/*
 * Only a namespace for the enum; the outer class holds no state.
 */
package pl.com.tt.android.edsclient.components.charts;

/**
 * Where the trend chart jumps when asked to go to the current time.
 */
public class ScrollDirection {

    public enum ScrollDirectionType {
        /** The window starts now. */
        IN_FUTURE,
        /** The window ends now. */
        IN_PAST
    }
}
