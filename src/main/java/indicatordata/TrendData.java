/*
 * Keeps a trend's samples as two parallel lists that addValue grows together and clear empties
 * together, so index i of one matches index i of the other. setTimestamps and setValues swap one
 * list at a time, so callers must pass lists of equal length.
 */
package indicatordata;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini trend indicator: its samples (timestamps and values in step) and the online interval
 * that sets the trend's time window.
 */
public class TrendData extends IndicatorData {
    /**
     * Stored as a primitive through setArd.
     */
    public float ard;
    public long onlineInterval;
    public List<Long> timestamps = new ArrayList<>();
    public List<Double> values = new ArrayList<>();

    public void addValue(double value, long timestamp) {
        timestamps.add(timestamp);
        values.add(value);
    }

    public void clear() {
        timestamps.clear();
        values.clear();
    }

    /**
     * The Float is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setArd(Float ard) {
        this.ard = ard;
    }

    public float getArd() {
        return ard;
    }

    public long getOnlineInterval() {
        return onlineInterval;
    }

    public void setOnlineInterval(long onlineInterval) {
        this.onlineInterval = onlineInterval;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    /**
     * The list is stored, not copied, so later changes by the caller show up here.
     */
    public void setTimestamps(List<Long> timestamps) {
        this.timestamps = timestamps;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }
}
