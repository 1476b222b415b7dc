/*
 * Entity type whose only addition is the trends provider's content URI for the "point_group_value"
 * path.
 */
package app.trend.model;

import android.net.Uri;

import app.eds.provider.TrendsContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class PointGroupValueTable extends TimestampedEntity {
    public static final Uri pointGroupValueUri = ContentUris.buildContentUri(TrendsContentProvider.AUTHORITY, "point_group_value");
}
