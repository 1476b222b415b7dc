/*
 * Keeps the two prefixes in one place as string constants.
 */
package app.report;

/**
 * File name prefixes of the historical KPI CSV files (under <filesDir>/KPIdata_historical/):
 * trend series and single values, followed by _<aggregation>_<interval>.csv.
 */
public final class SeriesPrefixes {
    public static final String TREND = "trend";
    public static final String VALUE = "value";
}
