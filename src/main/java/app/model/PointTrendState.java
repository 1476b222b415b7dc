/*
 * Holds mutable trend state: sort index, range and period selections, loading and ready flags, and
 * string-keyed maps of rows, series requests, indicators, labels and flags.
 */
package app.model;

import java.util.Collections;
import java.util.Map;

import app.api.ReportRequest;
import lombok.Getter;
import lombok.Setter;
import model.AggregationType;
import model.BroadcastType;
import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;

@Getter
@Setter
public class PointTrendState {
    private Integer sortIndex;
    private AggregationType range;
    private BroadcastType period;

    /**
     * Every map starts as Collections.emptyMap(), which is immutable, so callers replace a whole
     * map through its setter instead of putting entries into it.
     */
    private Map<String, HistoricalPointsContentProviderImpl.CsvRow> points = Collections.emptyMap();

    private boolean loading;

    private Map<String, ReportRequest> series = Collections.emptyMap();

    private Map<String, IndicatorHolder> functions = Collections.emptyMap();

    private Map<String, String> labels = Collections.emptyMap();

    private Map<String, Boolean> flags = Collections.emptyMap();

    private boolean ready;
}
