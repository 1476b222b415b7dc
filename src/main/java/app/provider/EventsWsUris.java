/*
 * Holds one content URI, for the events_ws path under the model provider's authority, built once
 * when the class loads.
 */
package app.provider;

import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class EventsWsUris extends TimestampedEntity {
    public static final Uri eventsWsUri = ContentUris.buildContentUri(ModelContentProvider.AUTHORITY, "events_ws");

}
