/*
 * Carries a list of report requests with optional start and end values, both null until set.
 */
package app.sync3;

import app.api.ReportRequest;

import java.util.LinkedList;
import java.util.List;

public class Profile {
    /**
     * Starts as an empty modifiable list, so the list from getSections() can be added to directly.
     */
    public List<ReportRequest> sections = new LinkedList<>();
    public Long start = null;
    public Long end = null;

    public Profile() {
        super();
    }

    public final Long getStart() {
        return this.start;
    }

    public final List<ReportRequest> getSections() {
        return this.sections;
    }

    public final Long getEnd() {
        return this.end;
    }

    public final void setStart(Long start) {
        this.start = start;
    }

    public final void setEnd(Long end) {
        this.end = end;
    }
}
