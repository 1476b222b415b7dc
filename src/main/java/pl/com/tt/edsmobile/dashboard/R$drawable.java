/*
 * Holds integer identifiers for drawable resources used by gauges, bar graphs, clocks, trend
 * pointers, traffic lights and table rows. Every field is a literal static final int, so a class
 * that reads one keeps the number it was compiled with.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$drawable {
    public static final int background = 2131230817;
    public static final int bargraph_clip = 2131230823;
    public static final int bargraph_pointer = 2131230824;
    public static final int bargraph_post_clip = 2131230825;
    public static final int bg = 2131230826;
    public static final int clock_pointer = 2131230860;
    public static final int gauge_background = 2131230898;
    public static final int gauge_background_default = 2131230899;
    /**
     * One pointer appears under several names (gauge_pointer, gauge_pointer_drawable,
     * gauge_pointer_rotation). Each name is a distinct resource with its own value, so choosing
     * the wrong one yields a different drawable.
     */
    public static final int gauge_pointer = 2131230900;
    public static final int gauge_pointer_drawable = 2131230901;
    public static final int gauge_pointer_rotation = 2131230902;
    public static final int gauge_stripe_pointer = 2131230903;
    public static final int gauge_stripe_pointer_rotation = 2131230904;
    public static final int gauge_triangle = 2131230905;
    public static final int ic_launcher = 2131230993;
    public static final int indicator_background = 2131231085;
    public static final int kpi_bg_tile = 2131231088;
    public static final int kpi_text_bg = 2131231089;
    public static final int message_row_background = 2131231116;
    public static final int mini_trend_pointer = 2131231117;
    public static final int mini_trend_triangle = 2131231118;
    /**
     * elronia_arrow and elronia_background take the values right after mini_trend_triangle, so
     * here the values do not follow the names' alphabetical order. An entry cannot be found by
     * assuming that order.
     */
    public static final int elronia_arrow = 2131231119;
    public static final int elronia_background = 2131231120;
    public static final int row_background = 2131231162;
    public static final int row_default = 2131231163;
    public static final int row_pressed = 2131231166;
    public static final int row_selected = 2131231167;
    public static final int table_background = 2131231194;
    public static final int table_row_item_light_background = 2131231196;
    public static final int table_row_item_strong_background = 2131231197;
    public static final int table_row_prefix_background = 2131231198;
    public static final int table_row_unit_background = 2131231199;
    public static final int table_row_value_background = 2131231200;
    public static final int table_strong_item_indicator = 2131231202;
    public static final int tmp_gauge_wskazowka_sekundnika = 2131231209;
    public static final int traffic_green = 2131231215;
    public static final int traffic_red = 2131231216;
    public static final int traffic_red_yellow = 2131231217;
    public static final int traffic_states = 2131231218;
    public static final int traffic_yellow = 2131231219;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$drawable() {
    }
}
