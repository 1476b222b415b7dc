/*
 * A single static URI, built once when the class is first loaded by ContentUris.buildContentUri,
 * so every reader shares one instance.
 */
package trend;

import android.net.Uri;

import app.eds.provider.TrendsContentProvider;
import app.report.ContentUris;

/**
 * Notification URI of point_trend, the points of single-point and cycle trends, on the trends
 * provider's authority.
 */
public class CycleTrendKind {
    public static final Uri uri = ContentUris.buildContentUri(TrendsContentProvider.AUTHORITY, "point_trend");
}
