/*
 * Holds integer identifiers for style resources for KPI text and values, table rows, row
 * indicators, message rows and general text.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$style {
    public static final int kpiTextStyle = 2131886630;
    public static final int kpiValueTextStyle = 2131886631;
    public static final int table_row_indicator_style = 2131886637;
    public static final int table_row_message_style = 2131886640;
    public static final int table_row_style = 2131886642;
    public static final int textStyle = 2131886643;

    private R$style() {
    }
}
