/*
 * Holds one result of historical points: the aggregation source and count given at construction,
 * plus two string-keyed maps, one of CsvRow values and one of TimedValue values. Both maps start
 * empty and are replaced by their setters, which store the given map as it is.
 */
package points;

import model.AggregationType;

import java.util.Collections;
import java.util.Map;

import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;

public class HistoricalPointsState {
    public int count;
    public AggregationType source;
    /**
     * Collections.emptyMap is immutable, so putting into either map before a setter replaces it
     * throws UnsupportedOperationException.
     */
    public Map<String, HistoricalPointsContentProviderImpl.CsvRow> groupsByKey = Collections.emptyMap();
    public Map<String, TimedValue> pointsByKey = Collections.emptyMap();

    public HistoricalPointsState(AggregationType source, int count) {
        this.source = source;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public AggregationType getSource() {
        return source;
    }

    /**
     * Returns the CsvRow map held in the groupsByKey field; setPointsByKey is the setter that
     * writes that field.
     */
    public Map<String, HistoricalPointsContentProviderImpl.CsvRow> getPointsByKey() {
        return groupsByKey;
    }

    /**
     * Returns the TimedValue map held in the pointsByKey field; setGroupsByKey is the setter that
     * writes that field.
     */
    public Map<String, TimedValue> getGroupsByKey() {
        return pointsByKey;
    }

    public void setPointsByKey(Map<String, HistoricalPointsContentProviderImpl.CsvRow> groupsByKey) {
        this.groupsByKey = groupsByKey;
    }

    public void setGroupsByKey(Map<String, TimedValue> pointsByKey) {
        this.pointsByKey = pointsByKey;
    }
}
