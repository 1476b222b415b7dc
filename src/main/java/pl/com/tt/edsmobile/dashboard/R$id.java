/*
 * Holds integer identifiers for views declared in layouts, such as buttons, edit fields, gauges,
 * tables and row cells, so views can be looked up by number. All shown values differ and rise with
 * the names' character order. Each is a literal compile-time constant copied into classes that
 * read it, so editing it here without rebuilding them leaves them on the old number.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$id {
    /**
     * Uppercase RelativeLayout1 takes the lowest value because capitals sort before lowercase
     * letters, and the values follow that order.
     */
    public static final int RelativeLayout1 = 2131361796;
    public static final int bargraphMixView = 2131361907;
    public static final int bargraphView = 2131361908;
    public static final int btnAlarm = 2131361945;
    public static final int btnAppendRow = 2131361947;
    public static final int btnGetSelectedRow = 2131361954;
    public static final int btnMinus = 2131361957;
    public static final int btnPlus = 2131361959;
    public static final int btnSet = 2131361964;
    public static final int btnToggleGroupVisibility = 2131361969;
    public static final int btnsLayout = 2131361971;
    public static final int editChangeBy = 2131362155;
    public static final int editGroupKey = 2131362156;
    public static final int editVal = 2131362163;
    public static final int gauge1 = 2131362293;
    public static final int gaugeStripe = 2131362294;
    public static final int imageViewRotate = 2131362361;
    public static final int imageViewStates = 2131362362;
    public static final int indicator = 2131362380;
    public static final int key = 2131362411;
    public static final int linearLayout1 = 2131362426;
    public static final int markerName = 2131362499;
    public static final int meterView = 2131362536;
    public static final int msgRowId = 2131362539;
    public static final int row6 = 2131362642;
    public static final int rowId = 2131362644;
    public static final int scrollView1 = 2131362671;
    public static final int spinnerMarker = 2131362719;
    public static final int table1 = 2131362745;
    public static final int tableMsgRowPrefix = 2131362749;
    public static final int tableMsgRowValue = 2131362750;
    /**
     * tableRowPrevixViewId, tableRowUnitViewId and tableRowValueViewId name prefix, unit and value
     * views. Styling attributes under matching names appear in R$styleable.TableRow.
     */
    public static final int tableRowPrevixViewId = 2131362754;
    public static final int tableRowUnitViewId = 2131362755;
    public static final int tableRowValueViewId = 2131362756;
    public static final int textView1 = 2131362776;
    public static final int traffic1 = 2131362842;
    public static final int traffic2 = 2131362843;
    public static final int tvPointMarker = 2131362944;
    public static final int tvPointName = 2131362945;
    public static final int tvPointValue = 2131362946;
    public static final int tvTableRowInfo = 2131362978;
    public static final int tvTableRowServerSubHeader = 2131362979;
    public static final int txtGroupLabel = 2131362990;
    public static final int txtMarker = 2131362991;
    public static final int txtValue = 2131362992;
    public static final int viewHolder = 2131363014;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$id() {
    }
}
