/*
 * Carries a version number and a list of item selectors; the list starts empty, not null.
 */
package app.sync3;

import app.api.IdSelector;

import java.util.LinkedList;
import java.util.List;

public class Batch {
    public Long version;

    public List<IdSelector> items = new LinkedList<>();

    public Batch() {
        super();
    }

    public Long getVersion() {
        return version;
    }

    public List<IdSelector> getItems() {
        return this.items;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Accepts a version and discards it; only setVersion changes version.
     */
    public void setLegacyVersion(Long version) {
    }
}
