/*
 * Holds integer identifiers for dimension resources, mostly sizes and paddings for table rows,
 * their indicators and KPI text, plus the table scroll height.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$dimen {
    public static final int gauge_pointer_width = 2131165437;
    public static final int table_cell_padding = 2131165597;
    public static final int table_kpi_text_height = 2131165599;
    public static final int table_kpi_text_margin = 2131165600;
    public static final int table_row_height = 2131165601;
    public static final int table_row_indicator_height = 2131165602;
    public static final int table_row_indicator_text_view_padding = 2131165603;
    public static final int table_row_kpi_clock_height = 2131165604;
    public static final int table_row_text_size = 2131165605;
    public static final int table_scroll_height = 2131165606;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$dimen() {
    }
}
