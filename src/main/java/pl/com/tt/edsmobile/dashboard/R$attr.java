/*
 * Holds integer identifiers for custom view attributes. R$styleable lists several of them again in
 * int arrays, and its index constants point back into these values, so the two classes must agree.
 * Each field is a static final int set from a literal, which makes it a compile-time constant that
 * Java copies into every class that reads it.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$attr {
    public static final int cellPadding = 2130968681;
    public static final int defaultMarker = 2130968765;
    /**
     * R$styleable.IndicatorValueBounds pairs max and min, with max first because its value is the
     * smaller one.
     */
    public static final int max = 2130969024;
    public static final int min = 2130969070;
    public static final int prefixBackground = 2130969097;
    public static final int prefixColumnMaxLines = 2130969098;
    public static final int prefixColumnWeight = 2130969099;
    public static final int prefixGravity = 2130969100;
    public static final int prefixTextStyle = 2130969101;
    public static final int rangeSelectorType = 2130969128;
    public static final int rowHeight = 2130969141;
    public static final int selected = 2130969152;
    /**
     * state1 through state10 make up R$styleable.IndicatorStateDrawableSelector; as with the
     * names, state10 directly follows state1 in value.
     */
    public static final int state1 = 2130969175;
    public static final int state10 = 2130969176;
    public static final int state2 = 2130969177;
    public static final int state3 = 2130969178;
    public static final int state4 = 2130969179;
    public static final int state5 = 2130969180;
    public static final int state6 = 2130969181;
    public static final int state7 = 2130969182;
    public static final int state8 = 2130969183;
    public static final int state9 = 2130969184;
    /**
     * state_alarm is the only member of R$styleable.RowState.
     */
    public static final int state_alarm = 2130969186;
    public static final int state_quality_bad = 2130969191;
    public static final int state_quality_fair = 2130969192;
    public static final int state_quality_filtered_out = 2130969193;
    public static final int state_quality_good = 2130969194;
    public static final int state_quality_none = 2130969195;
    public static final int state_quality_poor = 2130969196;
    public static final int state_timeout = 2130969199;
    public static final int textShadowColor = 2130969271;
    public static final int textShadowDy = 2130969272;
    public static final int unitBackground = 2130969310;
    public static final int unitColumnWeight = 2130969311;
    public static final int unitGravity = 2130969312;
    public static final int unitTextStyle = 2130969313;
    public static final int value = 2130969317;
    public static final int valueBackground = 2130969318;
    public static final int valueColumnWeight = 2130969319;
    public static final int valueGravity = 2130969320;
    public static final int valueRightPadding = 2130969321;
    public static final int valueTextStyle = 2130969322;

    /**
     * The private constructor blocks instantiation, as the class only carries constants.
     */
    private R$attr() {
    }
}
