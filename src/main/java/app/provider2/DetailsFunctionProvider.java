/*
 * Exposes the content URI for the details_function path under ModelContentProvider.AUTHORITY,
 * built once when the class initializes.
 */
package app.provider2;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class DetailsFunctionProvider extends TimestampedEntity {
    public static final Uri detailsUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "details_function");
}
