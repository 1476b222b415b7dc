/*
 * Built once at class load from the model provider's authority and this table's name.
 */
package data.graphics;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.report.ContentUris;

/**
 * Notification URI of the bookmarked_graphics_table on the model provider's authority.
 */
public class BookmarkedGraphicsUris {
    public static final Uri CONTENT_URI = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "bookmarked_graphics_table");
}
