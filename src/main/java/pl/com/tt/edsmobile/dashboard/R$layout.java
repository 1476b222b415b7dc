/*
 * Holds integer identifiers for layout resources. These cover views for bar graphs, gauge stripes
 * and KPI tiles, table row templates and headers, and a set of tmp_ layouts for activities, rows
 * and spinners.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$layout {
    public static final int bargraph_mix_view = 2131558446;
    public static final int bargraph_view = 2131558447;
    public static final int bargraph_zones_view = 2131558448;
    public static final int gauge_stripe_view = 2131558545;
    public static final int kpi_bargraph = 2131558596;
    public static final int kpi_clock = 2131558597;
    public static final int kpi_elronia = 2131558598;
    public static final int elronia_view = 2131558620;
    public static final int table_group_header = 2131558701;
    public static final int table_message_row_template = 2131558702;
    public static final int table_row_dashboard_item = 2131558703;
    /**
     * The table_row_indicator_ entries each name a separate layout resource. Bargraph, clock and
     * trend indicator rows are therefore distinct layouts with distinct numbers, not variants of
     * one layout.
     */
    public static final int table_row_indicator_bargraph = 2131558704;
    public static final int table_row_indicator_clock = 2131558705;
    public static final int table_row_indicator_template = 2131558706;
    public static final int table_row_indicator_trend = 2131558707;
    public static final int table_row_info = 2131558708;
    public static final int table_row_server_sub_header = 2131558710;
    public static final int table_row_template = 2131558711;
    public static final int table_row_unit_cell_template = 2131558712;
    public static final int tmp_gauge_activity = 2131558716;
    public static final int tmp_gauge_set_value = 2131558717;
    public static final int tmp_marker_spinner = 2131558718;
    public static final int tmp_message_row = 2131558719;
    public static final int tmp_row = 2131558720;
    public static final int tmp_table_activity = 2131558721;
    public static final int tmp_table_view_test = 2131558722;
    public static final int tmp_traffic_activity = 2131558723;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$layout() {
    }
}
