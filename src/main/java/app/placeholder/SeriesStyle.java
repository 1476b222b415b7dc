package app.placeholder;

/**
 * The drawing style of one trend series. The code names no value.
 */
public enum SeriesStyle {
}
