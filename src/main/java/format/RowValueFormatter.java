/*
 * Static helpers, used per row, that turn a ReportRequest into display text and a marker. A null
 * unit, point type or converted value each yields empty text rather than an exception.
 */
package format;

import java.util.Map;

import app.api.ReportRequest;
import app.placeholder.PointType;
import app.report.AppUtils;
import model.BroadcastType;
import model.QualityLevel;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;

/**
 * Text, unit and marker of a point's row in a dashboard table.
 */
public final class RowValueFormatter {

    private RowValueFormatter() {
    }

    public static CharSequence formatUnit(ReportRequest req) {
        return req.getUn() == null ? "" : req.getUn();
    }

    /**
     * Analog and double values with the given decimal places, the others as whole numbers; an unset
     * value gives an empty text.
     */
    public static String format(ReportRequest req, int decimalPlaces) {
        // The point type both decides how the raw value converts and whether decimals are kept.
        Double value = req.getPointType() == null ? null : req.getPointType().convert(req.getValue(), null);
        if (value == null) {
            return "";
        }
        if (req.getPointType() == PointType.POINT_TYPE_ANALOG || req.getPointType() == PointType.POINT_TYPE_DOUBLE) {
            return AppUtils.formatFloat(value.floatValue(), decimalPlaces);
        }
        // Other types drop the fraction: a converted 3.9 becomes "3", and -3.9 becomes "-3", since
        // longValue truncates toward zero.
        return String.valueOf(value.longValue());
    }

    /**
     * The marker of the value's quality (good, fair, poor, bad); none for the other qualities.
     */
    public static Marker createMarker(ReportRequest req, BroadcastType period, int sortIndex,
                                      Map<String, Boolean> flags, boolean loading) {
        QualityLevel quality = req.getQuality();
        // Null, none and filtered-out qualities all show the normal marker.
        if (quality == null || quality == QualityLevel.QUALITY_NONE || quality == QualityLevel.QUALITY_FILTERED_OUT) {
            return Marker.NORMAL;
        }
        // Relies on Marker having a constant named exactly like every other QualityLevel; a
        // missing name throws IllegalArgumentException.
        return Marker.valueOf(quality.name());
    }
}
