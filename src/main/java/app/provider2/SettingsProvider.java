/*
 * Exposes the content URI for the settings path under ModelContentProvider.AUTHORITY, built once
 * at class initialization.
 */
package app.provider2;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class SettingsProvider extends TimestampedEntity {

    public static final Uri settingsUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "settings");

}
