/*
 * Declares two loaders that fetch aggregated point data over a window given in minutes and may
 * throw IOException, plus two constants computed when the interface is initialized.
 */
package pl.com.tt.android.edsclient.provider;

import android.net.Uri;

import model.AggregationType;

import java.io.IOException;
import java.util.Map;

import points.TimedValue;

public interface HistoricalPointsProvider {
    /**
     * parseUri runs once during interface initialization; it parses a fixed string, discards the
     * result and returns true.
     */
    public static final boolean uriParsed = parseUri();

    public Map<String, TimedValue> loadPointGroups(AggregationType aggType, int intervalInMinutes) throws IOException;

    public Map<String, HistoricalPointsContentProviderImpl.CsvRow> loadHistoricalPoints(AggregationType aggType, int lastInMinutes) throws IOException;

    static String authorityPrefix = "pl.com.tt.android.edsclient." + HistoricalPointsContentProviderImpl.class.getName();

    private static boolean parseUri() {
        Uri.parse("file://HistoricalPointsUri");
    return true;
}

}
