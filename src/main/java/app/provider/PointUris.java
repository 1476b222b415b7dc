/*
 * Holds two content URIs under the model provider's authority, for the point and isInAlarm paths,
 * both built once when the class loads.
 */
package app.provider;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class PointUris extends TimestampedEntity {
    public static final Uri pointUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "point");
    public static final Uri isInAlarmUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "isInAlarm");
}
