/*
 * Ranges are paired by index across two arrays of equal length. The arrays are kept as given, not
 * copied.
 */
package ranges;

/**
 * The value ranges of a range indicator: range i holds the values from[i] <= v < to[i] and shows
 * drawable state i + 1 (state1, state2, ...).
 */
public class RangeSettings {
    public final float[] from;
    public final float[] to;

    public RangeSettings(float[] from, float[] to) {
        this.from = from;
        this.to = to;
    }
}
