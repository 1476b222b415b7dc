/*
 * Holds two content Uris built once during class initialization from the model provider's
 * authority with the paths "node" and "showkpi".
 */
package net.taltaren;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class NodeUris extends TimestampedEntity {

    public static final Uri nodeUri;
    public static final Uri showKpiUri;

    static {
        nodeUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "node");

        showKpiUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "showkpi");
    }

}
