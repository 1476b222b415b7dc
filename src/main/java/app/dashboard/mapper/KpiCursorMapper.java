/*
 * Turns one cursor row into an IndicatorHolder whose indicator type is looked up from the kpi_type
 * text; a null kpi_type yields null instead of a holder.
 */
package app.dashboard.mapper;

import android.database.Cursor;

import app.model.IndicatorHolder;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public final class KpiCursorMapper {

    public static IndicatorHolder fromCursor(Cursor cursor) {
        String sp = cursor.getString(cursor.getColumnIndex("kpi_type"));

        if (sp == null) {
            return null;
        }

        IndicatorHolder indicatorHolder = new IndicatorHolder();
        IndicatorView.IndicatorType indicatorType = IndicatorView.IndicatorType.fromLabel(sp);
        indicatorHolder.setIndicator(indicatorType);

        return indicatorHolder;
    }
}
