package app.placeholder;

import model.SortOrder;

/**
 * Reads a graphic source's kind from its wire name.
 */
public final class KindParser {

    /** Null or an unknown name gives null. */
    public static SortOrder parse(String value) {
        for (SortOrder kind : SortOrder.values()) {
            if (kind.name().equals(value)) {
                return kind;
            }
        }
        return null;
    }
}
