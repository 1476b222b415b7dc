/*
 * Finds the series whose point id has the given iess and converts the measurement with that
 * series' point type; when several match, the first in the map's iteration order wins.
 */
package app.loaders;

import java.util.Map;

import app.api.Measurement;
import app.api.ReportRequest;

/**
 * A downloaded measurement of a point as the number its series' point type reads it.
 */
public final class ValueResolver {

    private ValueResolver() {
    }

    /** Null when no series holds the point or the value is unset. */
    public static Double resolve(Map<String, ReportRequest> series, String iess, Measurement value) {
        for (ReportRequest req : series.values()) {
            // iess is the receiver of equals, so a null iess throws NullPointerException once a
            // series with a point id is reached.
            if (req.getPointId() != null && iess.equals(req.getPointId().getIess()) && req.getPointType() != null) {
                return req.getPointType().convert(value, null);
            }
        }
        return null;
    }
}
