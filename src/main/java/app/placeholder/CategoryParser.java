/*
 * Turns a wire name into an EventCategory by exact, case-sensitive match on the constant names,
 * through TagMapper.byName.
 */
package app.placeholder;

import app.soap.mapper.TagMapper;
import model.EventCategory;

/**
 * Reads an event category from its wire name.
 */
public final class CategoryParser {

    /** Null or an unknown name gives null. */
    public static EventCategory parse(String value) {
        return TagMapper.byName(EventCategory.values(), value);
    }
}
