package model;

/**
 * An event's category, sent and read by name.
 */
public enum Category {
    EVENT_CATEGORY_ALARM,
    EVENT_CATEGORY_SYSTEM,
    EVENT_CATEGORY_SET_POINT,
    EVENT_CATEGORY_EXTERNAL,
    EVENT_CATEGORY_CUSTOM
}
