/*
 * Holds integer identifiers for array resources, one constant per named array, so code can refer
 * to these arrays by number.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$array {
    public static final int range1 = 2130903045;
    /**
     * range10 sits between range1 and range2 because the values follow the names' character order,
     * not their numeric suffix.
     */
    public static final int range10 = 2130903046;
    public static final int range2 = 2130903047;
    public static final int range3 = 2130903048;
    public static final int range4 = 2130903049;
    public static final int range5 = 2130903050;
    public static final int range6 = 2130903051;
    public static final int range7 = 2130903052;
    public static final int range8 = 2130903053;
    public static final int range9 = 2130903054;
    public static final int range_bounds = 2130903055;
    public static final int style_selector = 2130903057;

    private R$array() {
    }
}
