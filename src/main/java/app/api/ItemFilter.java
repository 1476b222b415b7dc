package app.api;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The lists start as modifiable LinkedLists. normalizeLists can replace empty ones with an
 * immutable empty list.
 */
public class ItemFilter {
    public String name;
    public String alias;
    public String description;
    public TimeOffset offset;
    public List<Integer> sgs = new LinkedList<>();
    public List<Integer> tgs = new LinkedList<>();

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'name' of type 'ItemFilter'
     */
    public String getName() {
        return name;
    }

    /**
     * Gets automatic field 'offset' of type 'ItemFilter'
     */
    public TimeOffset getOffset() {
        return offset;
    }

    public void setOffset(TimeOffset offset) {
        this.offset = offset;
    }

    // Accepts a value but does not store it.
    public void setFlag(Boolean value) {
    }

    /**
     * Gets automatic field 'alias' of type 'ItemFilter'
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Gets automatic field 'sgs' of type 'ItemFilter'
     */
    public List<Integer> getSgs() {
        // Returns the live list, so a caller's changes alter this filter directly.
        return sgs;
    }

    // Accepts a value but does not store it.
    public void setLabel(String value) {
    }

    /**
     * Gets automatic field 'description' of type 'ItemFilter'
     */
    public String getDescription() {
        return description;
    }

    // Accepts a value but does not store it.
    public void setTimestamp(Long value) {
    }

    /**
     * Gets automatic field 'tgs' of type 'ItemFilter'
     */
    public List<Integer> getTgs() {
        return tgs;
    }

    /**
     * Sets automatic field 'name' of type 'ItemFilter'
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    //endregion

    //region ### PUBLIC ###

    /**
     * Replaces empty TG and SG lists with the shared empty list.
     */
    public void normalizeLists() {
        // Afterwards an empty tgs or sgs rejects add with UnsupportedOperationException, so fill
        // the lists before calling this. A null list throws a NullPointerException on size().
        if (tgs.size() == 0)
            tgs = Collections.emptyList();

        if (sgs.size() == 0)
            sgs = Collections.emptyList();
    }
    //endregion
}
