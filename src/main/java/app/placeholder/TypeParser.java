/*
 * Turns a wire name into a Tier by exact, case-sensitive match on the constant names.
 */
package app.placeholder;

import app.soap.mapper.TagMapper;
import model.Tier;

/**
 * Reads an event type from its wire name.
 */
public final class TypeParser {

    /** Null or an unknown name gives null. */
    public static Tier parse(String value) {
        return TagMapper.byName(Tier.values(), value);
    }
}
