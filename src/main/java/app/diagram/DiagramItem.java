/*
 * Plain data holder for one diagram entry, filled field by field through setters, as
 * DiagramItemMapper does.
 */
package app.diagram;

import java.util.Collections;
import java.util.List;

public class DiagramItem {
    public List<String> tags;

    public DiagramItem() {
        // Collections.emptyList is immutable, so adding to the tags of a new item throws
        // UnsupportedOperationException until setTags installs a list; getTags returns null only
        // if null is set.
        this.tags = Collections.emptyList();
    }

    public String id;
    public String code;
    public String value;
    public String name;
    public ListFragment type;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public ListFragment getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTags(List<String> tags) {
        // Stores the caller's list itself, so later changes to that list show through getTags.
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The value is accepted but not stored.
    public void setPlaceholder(String s) {
    }

    public void setType(ListFragment type) {
        this.type = type;
    }
}
