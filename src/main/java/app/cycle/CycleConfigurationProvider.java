/*
 * Timestamped entity class whose only addition is a content URI built from the trends provider
 * authority and the cycle_configuration path.
 */
package app.cycle;

import android.net.Uri;

import app.eds.provider.TrendsContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class CycleConfigurationProvider extends TimestampedEntity {
    public static final Uri CYCLE_CONFIGURATION_URI = ContentUris.buildContentUri(TrendsContentProvider.AUTHORITY, "cycle_configuration");
}
