/*
 * Picks a tick spacing, in seconds, by index from one of two fixed tables.
 */
package app.report;

/**
 * Spacings of the time axis ticks, tried by TrendChartUtils.computeTimeTicks from the widest down.
 */
public final class AxisUtils {

    /** Seconds: a day, an hour, ten minutes, a minute. */
    public static final int[] LONG_INTERVALS = {86400, 3600, 600, 60};

    /** Seconds, for spans under two minutes. */
    public static final int[] SHORT_INTERVALS = {30, 10, 5, 1};

    /**
     * The spacing at index; 0 when the series has no more (which ends the search). The previous
     * spacing does not change the answer.
     */
    public static int intervalSeconds(boolean shortTime, int index, int previous) {
        int[] intervals = shortTime ? SHORT_INTERVALS : LONG_INTERVALS;
        // From the long table, index 2 gives 600, and index 4 is past the end and gives 0. A
        // negative index is not checked and throws ArrayIndexOutOfBoundsException.
        return index < intervals.length ? intervals[index] : 0;
    }
}
