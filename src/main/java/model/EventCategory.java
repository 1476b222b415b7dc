/*
 * Lists event categories and converts between a constant and its stored text.
 */
package model;

/**
 * Category of an event (events_ws.category, stored by name; the category filter of the events
 * request).
 */
public enum EventCategory {
    EVENT_CATEGORY_ALARM,
    EVENT_CATEGORY_SYSTEM,
    EVENT_CATEGORY_SET_POINT,
    EVENT_CATEGORY_EXTERNAL,
    EVENT_CATEGORY_CUSTOM;

    /**
     * The category with this constant name.
     */
    public static EventCategory fromName(String name) {
        // Uses valueOf, so an unknown name throws IllegalArgumentException and a null name throws
        // NullPointerException.
        return valueOf(name);
    }

    /**
     * The event type text stored for a category, e.g. "alarm"; the event lists treat a type
     * containing "alarm" as an alarm.
     */
    public static String toCode(EventCategory category) {
        // Drops the EVENT_CATEGORY_ prefix and lowercases in the default locale:
        // EVENT_CATEGORY_SET_POINT gives set_point.
        return category.name().substring("EVENT_CATEGORY_".length()).toLowerCase();
    }
}
