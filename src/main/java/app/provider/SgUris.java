/*
 * Holds the content URI for the sg path under the model provider's authority.
 */
package app.provider;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class SgUris extends TimestampedEntity {
    public static final Uri sgUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "sg");
}
