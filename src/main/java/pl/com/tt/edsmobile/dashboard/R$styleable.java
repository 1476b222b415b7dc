/*
 * Groups attribute identifiers from R$attr into int arrays, one per styleable set, each paired
 * with index constants that name positions in that array. The TypedArray that Android's
 * obtainStyledAttributes returns for one of these arrays is read by those indices, so array order
 * and indices must match. Each array lists its attribute values in ascending numeric order.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$styleable {
    public static final int IndicatorRangeSelectorType_rangeSelectorType = 0;
    /**
     * IndicatorRangeSelectorType has one entry, so its only index is 0 and the value there equals
     * R$attr.rangeSelectorType.
     */
    public static final int[] IndicatorRangeSelectorType = new int[]{2130969128};
    public static final int IndicatorStateDrawableSelector_state1 = 0;
    /**
     * Index order follows the numeric array order. state10 (2130969176) comes after state1
     * (2130969175) and before state2, so index 1 reads state10, not state2.
     */
    public static final int IndicatorStateDrawableSelector_state10 = 1;
    public static final int IndicatorStateDrawableSelector_state2 = 2;
    public static final int IndicatorStateDrawableSelector_state3 = 3;
    public static final int IndicatorStateDrawableSelector_state4 = 4;
    public static final int IndicatorStateDrawableSelector_state5 = 5;
    public static final int IndicatorStateDrawableSelector_state6 = 6;
    public static final int IndicatorStateDrawableSelector_state7 = 7;
    public static final int IndicatorStateDrawableSelector_state8 = 8;
    public static final int IndicatorStateDrawableSelector_state9 = 9;
    public static final int[] IndicatorStateDrawableSelector = new int[]{2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184};
    /**
     * max has index 0 because its identifier 2130969024 is smaller than min's 2130969070.
     */
    public static final int IndicatorValueBounds_max = 0;
    public static final int IndicatorValueBounds_min = 1;
    public static final int[] IndicatorValueBounds = new int[]{2130969024, 2130969070};
    public static final int MarkerState_state_quality_bad = 0;
    public static final int MarkerState_state_quality_fair = 1;
    public static final int MarkerState_state_quality_filtered_out = 2;
    public static final int MarkerState_state_quality_good = 3;
    public static final int MarkerState_state_quality_none = 4;
    public static final int MarkerState_state_quality_poor = 5;
    public static final int MarkerState_state_timeout = 6;
    /**
     * MarkerState has seven entries for indices 0 to 6, and state_timeout's value 2130969199 sits
     * last.
     */
    public static final int[] MarkerState = new int[]{2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969199};
    public static final int RowState_state_alarm = 0;
    public static final int[] RowState = new int[]{2130969186};
    public static final int TableRow_cellPadding = 0;
    public static final int TableRow_prefixBackground = 1;
    public static final int TableRow_prefixColumnMaxLines = 2;
    public static final int TableRow_prefixColumnWeight = 3;
    public static final int TableRow_prefixGravity = 4;
    public static final int TableRow_prefixTextStyle = 5;
    public static final int TableRow_rowHeight = 6;
    public static final int TableRow_selected = 7;
    public static final int TableRow_textShadowColor = 8;
    public static final int TableRow_textShadowDy = 9;
    public static final int TableRow_unitBackground = 10;
    public static final int TableRow_unitColumnWeight = 11;
    public static final int TableRow_unitGravity = 12;
    public static final int TableRow_unitTextStyle = 13;
    public static final int TableRow_value = 14;
    public static final int TableRow_valueBackground = 15;
    public static final int TableRow_valueColumnWeight = 16;
    public static final int TableRow_valueGravity = 17;
    public static final int TableRow_valueRightPadding = 18;
    public static final int TableRow_valueTextStyle = 19;
    /**
     * Worked example: TableRow_value is 14, and TableRow[14] is 2130969317, which equals
     * R$attr.value. TableRow_cellPadding at 0 reads 2130968681, which is R$attr.cellPadding.
     * Inserting an attribute in the middle would shift every later index.
     */
    public static final int[] TableRow = new int[]{2130968681, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969141, 2130969152, 2130969271, 2130969272, 2130969310, 2130969311, 2130969312, 2130969313, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322};
    public static final int UnitViewMarker_defaultMarker = 0;
    public static final int[] UnitViewMarker = new int[]{2130968765};

    private R$styleable() {
    }
}
