/*
 * Lists sample qualities and says per quality whether trend charts draw it; isEnabled asks
 * WebApiSettings on every call and the enum caches nothing.
 */
package model;

import app.webapi.WebApiSettings;

/**
 * Quality of a point value or of a trend sample (the quality field). Stored by name in the point
 * table; AppUtils.qualityLabel maps the first four onto DashboardTable.Marker by name.
 */
public enum QualityLevel {
    QUALITY_GOOD,
    QUALITY_FAIR,
    QUALITY_POOR,
    QUALITY_BAD,
    QUALITY_NONE,
    QUALITY_FILTERED_OUT;

    /**
     * Whether a sample of this quality is drawn on a trend chart, as /webapi.properties sets it
     * (quality.trend.onchart.*). A sample that is not gets stored without a value.
     */
    public boolean isEnabled() {
        switch (this) {
            case QUALITY_GOOD:
                return WebApiSettings.isGoodQualityOnChart();
            case QUALITY_FAIR:
                return WebApiSettings.isFairQualityOnChart();
            case QUALITY_POOR:
                return WebApiSettings.isPoorQualityOnChart();
            case QUALITY_BAD:
                return WebApiSettings.isBadQualityOnChart();
            case QUALITY_FILTERED_OUT:
                return WebApiSettings.isFilteredOutQualityOnChart();
            // QUALITY_NONE lands here, and so would any constant without a case of its own, taking
            // the none setting.
            default:
                return WebApiSettings.isNoneQualityOnChart();
        }
    }
}
