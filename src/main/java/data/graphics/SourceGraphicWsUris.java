/*
 * Created once when the class loads, from the model provider's authority and this table name.
 */
package data.graphics;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.report.ContentUris;

/**
 * Notification URI of the source_graphic_ws table on the model provider's authority.
 */
public class SourceGraphicWsUris {
    public static final Uri CONTENT_URI = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "source_graphic_ws");
}
