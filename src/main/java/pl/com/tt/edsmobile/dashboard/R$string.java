/*
 * Holds integer identifiers for string resources: the app name, the table activity label and
 * description, a greeting, and marker texts.
 */
package pl.com.tt.edsmobile.dashboard;

public final class R$string {
    public static final int app_name = 2131820711;
    public static final int desc_table_actitivy = 2131820842;
    public static final int hello = 2131820967;
    public static final int label_table_activity = 2131821179;
    /**
     * No marker string exists for the filtered_out and none states that R$color covers.
     */
    public static final int marker_normal = 2131821220;
    public static final int marker_quality_bad = 2131821221;
    public static final int marker_quality_fair = 2131821222;
    public static final int marker_quality_good = 2131821223;
    public static final int marker_quality_poor = 2131821224;
    public static final int marker_timeout = 2131821225;

    private R$string() {
    }
}
