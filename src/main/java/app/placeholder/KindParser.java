/*
 * Turns a wire name into a SortOrder by exact, case-sensitive match on the constant names, through
 * TagMapper.byName.
 */
package app.placeholder;

import app.soap.mapper.TagMapper;
import model.SortOrder;

/**
 * Reads a graphic source's kind from its wire name.
 */
public final class KindParser {

    /** Null or an unknown name gives null. */
    public static SortOrder parse(String value) {
        return TagMapper.byName(SortOrder.values(), value);
    }
}
