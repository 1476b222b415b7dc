/*
 * Plain mutable holder: public fields that Lombok's @Setter also gives setters for; both stay null
 * until set.
 */
package values;

import java.util.Map;

import lombok.Setter;

/**
 * The values of one series at one time: the interpolated value and, per aggregation function, the
 * interval value in force then (TrendChartUtils.collectValuesAtTime).
 */
@Setter
public class ValueSummary {

    public Double value;

    public Map<Integer, Double> tabularValues;
}
