/*
 * Picks, for each way of drawing a series, the number format of its value labels.
 */
package model;

import app.report.AppUtils;

/**
 * How a trend series is drawn: joined by lines, or as steps (binary and packed points).
 */
public enum ChartType {
    LINE,
    STEP;

    /**
     * Value label format: the point's decimal places for lines, whole numbers for steps.
     */
    public String getFormat(Integer decimalPlaces) {
        // decimalPlaces is read only for LINE; STEP always asks for zero places, so a null count
        // passed with STEP never reaches fixedFormat.
        return this == STEP ? AppUtils.fixedFormat(0) : AppUtils.fixedFormat(decimalPlaces);
    }
}
