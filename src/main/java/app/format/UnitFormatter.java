/*
 * Builds the suffix from a marker's text: empty for a null marker or an empty text, otherwise one
 * space and then the text, so "kW" gives " kW".
 */
package app.format;

import android.content.Context;

import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;

/**
 * The marker's text put after an exported value.
 */
public final class UnitFormatter {

    private UnitFormatter() {
    }

    public static String getUnitSuffix(Marker marker, Context context) {
        CharSequence text = marker == null ? "" : marker.getText(context);
        return text.length() == 0 ? "" : " " + text;
    }
}
