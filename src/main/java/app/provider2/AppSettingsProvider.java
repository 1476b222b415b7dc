/*
 * Holds content URIs built by ContentUris.buildContentUri from ModelContentProvider.AUTHORITY with
 * the app_settings and show_kpi paths, created once at class initialization. It extends
 * TimestampedEntity and adds no instance state.
 */
package app.provider2;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class AppSettingsProvider extends  TimestampedEntity {
    public static final Uri appSettingsUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "app_settings");
    public static final Uri showKpiUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "show_kpi");

    static {
        ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "download_function_typedownload_function_time");
        ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "mode");
    }
}
