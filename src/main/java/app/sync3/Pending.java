/*
 * Holds a list of report fields.
 */
package app.sync3;

import app.api.ReportField;

import java.util.Collections;
import java.util.List;

public class Pending {
    /**
     * Collections.emptyList() is immutable, so adding to it fails until setEntries supplies a
     * modifiable list.
     */
    public List<ReportField> entries = Collections.emptyList();

    public Pending() {
        super();
    }

    public List<ReportField> getEntries() {
        return this.entries;
    }

    public void setEntries(List<ReportField> entries) {
        this.entries = entries;
    }
}
