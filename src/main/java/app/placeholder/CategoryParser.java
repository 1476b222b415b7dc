package app.placeholder;

import model.Category;

/**
 * Reads an event category from its wire name.
 */
public final class CategoryParser {

    /** Null or an unknown name gives null. */
    public static Category parse(String value) {
        for (Category category : Category.values()) {
            if (category.name().equals(value)) {
                return category;
            }
        }
        return null;
    }
}
