package app.placeholder;

/**
 * Which series of a trend or tabular item is drawn over the others; sent by name when set. The
 * code names no value.
 */
public enum ShadePriority {
}
