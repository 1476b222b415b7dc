/*
 * Holds the content URI for the tg path under the model provider's authority.
 */
package app.provider;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class TgUris extends TimestampedEntity {
    public static final Uri tgUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "tg");
}
