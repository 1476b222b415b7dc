package app.placeholder;

import model.EventCategory;

/**
 * Reads an event category from its wire name.
 */
public final class CategoryParser {

    /** Null or an unknown name gives null. */
    public static EventCategory parse(String value) {
        for (EventCategory category : EventCategory.values()) {
            if (category.name().equals(value)) {
                return category;
            }
        }
        return null;
    }
}
