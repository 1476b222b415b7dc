package app.placeholder;

import model.Tier;

/**
 * Reads an event type from its wire name.
 */
public final class TypeParser {

    /** Null or an unknown name gives null. */
    public static Tier parse(String value) {
        for (Tier tier : Tier.values()) {
            if (tier.name().equals(value)) {
                return tier;
            }
        }
        return null;
    }
}
