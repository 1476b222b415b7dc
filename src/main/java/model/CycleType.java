/*
 * Pairs each cycle placement with a string resource, builds the label array for display and maps a
 * chosen label back to its constant; an index in getDisplayNames equals the ordinal indexOf
 * returns.
 */
package model;

import android.content.Context;

import pl.com.tt.android.edsclient.R;

/**
 * How a saved cycle configuration places its cycles (cycle_configuration.mode, stored by name).
 * The spinner of SaveCycleConfigurationFragment lists getDisplayNames in this order.
 */
public enum CycleType {
    FIXED(R.string.cycle_trend_configuration_fixed),
    FIXED_HOUR(R.string.cycle_trend_configuration_fixed_hour),
    FIXED_DAY(R.string.cycle_trend_configuration_fixed_day),
    FIXED_DAY_OF_WEEK(R.string.cycle_trend_configuration_fixed_day_of_week),
    DELTA_TIME(R.string.cycle_trend_configuration_delta_time);

    public final int labelResId;

    CycleType(int labelResId) {
        this.labelResId = labelResId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResId);
    }

    public static String[] getDisplayNames(Context context) {
        CycleType[] types = values();
        String[] names = new String[types.length];
        // Filled in values() order, so names[i] is always the label of values()[i].
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getLabel(context);
        }
        return names;
    }

    /**
     * The type whose label is displayName, or null when none has it.
     */
    public static CycleType fromDisplayName(String displayName, Context context) {
        // Compares with labels in the Context's current language, so a label from another locale,
        // or a null displayName, gives null; with two equal labels the earlier constant wins.
        for (CycleType type : values()) {
            if (type.getLabel(context).equals(displayName)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Same as ordinal(); a null type throws NullPointerException.
     */
    public static int indexOf(CycleType type) {
        return type.ordinal();
    }
}
