/*
 * Exposes the content URI for the time_range_trend_online path under
 * ModelContentProvider.AUTHORITY, built once at class initialization.
 */
package app.provider2;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class TimeRangeTrendProvider extends TimestampedEntity {
    public static final Uri timeRangeUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "time_range_trend_online");
}
