/*
 * Timestamped entity for a trend point group with a name, label and sort order, plus the content
 * URI of its provider table.
 */
package app.trend.model;

import android.net.Uri;

import app.eds.provider.TrendsContentProvider;
import app.model2.TimestampedEntity;
import app.report.ContentUris;

public class GroupRecord extends TimestampedEntity {
    /**
     * Built once from the trends provider authority and the "p_group" path.
     */
    public static final Uri groupUri = ContentUris.buildContentUri(TrendsContentProvider.AUTHORITY, "p_group");
    public String name;
    public String label;
    public int sortOrder;

    /** The group's row id, which the provider keeps in the timestamp. */
    public long getId() {
        return getTimestamp();
    }

    public String getLabel() {
        return this.label;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
