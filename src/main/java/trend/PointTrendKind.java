/*
 * Same pattern as CycleTrendKind with another path; the static final field is built once on class
 * load and shared by all readers.
 */
package trend;

import android.net.Uri;

import app.eds.provider.TrendsContentProvider;
import app.report.ContentUris;

/**
 * Notification URI of point_trend_value, the values of single-point trends, on the trends
 * provider's authority.
 */
public class PointTrendKind {
    public static final Uri uri = ContentUris.buildContentUri(TrendsContentProvider.AUTHORITY, "point_trend_value");
}
