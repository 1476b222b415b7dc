/*
 * Reads the wall clock, so values jump when the device clock changes.
 */
package clock;

/**
 * The current time for the indicator widgets, in milliseconds since the epoch.
 */
public final class TimeSource {

    public static long now() {
        return System.currentTimeMillis();
    }
}
