package app.api;

import java.util.LinkedList;
import java.util.List;

import model.SortOrder;

public class IdSelector {
    /**
     * id reads 0 and name reads null until set.
     */
    public long id;
    public String name;
    /**
     * Both lists are final and start empty. They grow only through addSg, addTg or the public
     * reference, and are never replaced.
     */
    public final List<Integer> sg = new LinkedList<>();
    public final List<Integer> tg = new LinkedList<>();

    public void addSg(int value) {
        sg.add(value);
    }

    public void addTg(int value) {
        tg.add(value);
    }

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'id' of type 'IdSelector'
     */
    public long getId() {
        return id;
    }

    /**
     * Gets automatic field 'name' of type 'IdSelector'
     */
    public String getName() {
        return name;
    }

    /**
     * Sets automatic field 'id' of type 'IdSelector'
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sets automatic field 'name' of type 'IdSelector'
     */
    public void setName(String name) {
        this.name = name;
    }

    // The following setters accept a value but do not store it.

    public void setTitle(String value) {
    }

    public void setPrefix(String value) {
    }

    public void setEnabled(boolean value) {
    }

    public void setSortOrder(SortOrder value) {
    }

    public void setLimit(long value) {
    }

    public void setTag(String value) {
    }

    public void setSuffix(String value) {
    }
    //endregion
}
