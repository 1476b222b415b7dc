/*
 * Builds the RangeSettings of a selector type from resource arrays. The result goes to a
 * RangeRowCallback through onRowReady. Any type other than CONFIGURABLE falls through to the
 * bounds split.
 */
package ranges;

import android.content.Context;
import android.content.res.Resources;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.trafficlights.components.RangeSelectorType;

/**
 * Reads the ranges of a selector type: DEFAULT splits the values at the ascending bounds of
 * R.array.range_bounds; CONFIGURABLE takes range i from R.array.range1..range10 (lower, upper).
 */
public final class RangeSelectorFactory {
    public static final int[] RANGES = {R.array.range1, R.array.range2, R.array.range3, R.array.range4,
            R.array.range5, R.array.range6, R.array.range7, R.array.range8, R.array.range9, R.array.range10};

    public static RangeSettings create(RangeSelectorType type, Context context) {
        final Resources res = context.getResources();
        if (type == RangeSelectorType.CONFIGURABLE) {
            float[] from = new float[RANGES.length], to = new float[RANGES.length];
            for (int i = 0; i < RANGES.length; i++) {
                // Each range array must hold at least two integers, read as the lower and the
                // upper bound. The integers become floats.
                int[] range = res.getIntArray(RANGES[i]);
                from[i] = range[0];
                to[i] = range[1];
            }
            return new RangeSettings(from, to);
        }
        int[] bounds = res.getIntArray(R.array.range_bounds);
        // N bounds give N + 1 ranges, open below in the first and open above in the last. For
        // example, the bounds [10, 20] give [-inf, 10), [10, 20) and [20, inf). With no bounds, a
        // single range covers every value.
        float[] from = new float[bounds.length + 1], to = new float[bounds.length + 1];
        from[0] = Float.NEGATIVE_INFINITY;
        to[bounds.length] = Float.POSITIVE_INFINITY;
        for (int i = 0; i < bounds.length; i++) {
            to[i] = bounds[i];
            from[i + 1] = bounds[i];
        }
        return new RangeSettings(from, to);
    }
}
