/*
 * Carries a version and a list of item filters that starts as an empty modifiable list.
 */
package app.sync3;

import app.api.ItemFilter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Response {
    public Long version;
    public List<ItemFilter> rows = new LinkedList<>();

    public Response() {
        super();
    }

    public Long getVersion() {
        return version;
    }

    public List<ItemFilter> getRows() {
        return this.rows;
    }

    /**
     * Swaps an empty rows list for the shared immutable Collections.emptyList(), after which
     * adding to rows fails until it is replaced. A non-empty list is kept.
     */
    public void normalize() {
        if (0 == rows.size()) {
            rows = Collections.emptyList();
        }
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Ignores its argument; only setVersion changes version.
     */
    public void setLegacyVersion(Long version) {
    }
}
