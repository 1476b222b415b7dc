/*
 * Holds integer identifiers for color resources covering table rows, meters, gauges, trends and
 * quality markers. Each value is a literal constant that readers compile in directly.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$color {
    public static final int bottomBorderColor = 2131099688;
    public static final int gauge_background_color_state = 2131099785;
    public static final int gauge_pointer_color = 2131099786;
    public static final int highLevelColor = 2131099794;
    public static final int lowLevelColor = 2131099805;
    /**
     * The marker_ entries share their suffixes with the quality and timeout state attributes in
     * R$attr. Only the names link them, since the values lie in a different numeric range.
     */
    public static final int marker_default = 2131099807;
    public static final int marker_filtered_out = 2131099808;
    public static final int marker_quality_bad = 2131099809;
    public static final int marker_quality_fair = 2131099810;
    public static final int marker_quality_good = 2131099811;
    public static final int marker_quality_none = 2131099812;
    public static final int marker_quality_poor = 2131099813;
    public static final int marker_timeout = 2131099814;
    public static final int meterBackgroundColor = 2131099827;
    public static final int meter_background = 2131099828;
    public static final int normalLevelColor = 2131099862;
    public static final int rectangleColor = 2131099879;
    /**
     * row_default, row_pressed and row_selected also exist in R$drawable with other values, so the
     * resource type decides which constant is meant.
     */
    public static final int row_default = 2131099884;
    public static final int row_pressed = 2131099885;
    public static final int row_selected = 2131099886;
    public static final int server_sub_header_text_color = 2131099894;
    public static final int table_row_text_colors = 2131099902;
    public static final int table_unit_cell_marker_color = 2131099903;
    public static final int topBorderColor = 2131099908;
    public static final int transparent = 2131099909;
    public static final int trend_background_color = 2131099911;
    public static final int trend_background_sketch_color = 2131099912;
    public static final int unitBargraphColor = 2131099913;
    public static final int unitGaugeColor = 2131099914;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$color() {
    }
}
