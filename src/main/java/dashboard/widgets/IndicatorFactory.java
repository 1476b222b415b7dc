/*
 * Builds display data for three indicator kinds, filling each with colors from KpiConfig, and
 * parses a KPI id and key-value parameters out of an AUX text. createIndicator picks the builder
 * from the holder's indicator type. Every builder creates a new data object on each call and sets
 * its text size to 14.
 */
package dashboard.widgets;

import android.text.TextUtils;

import app.core.KpiConfig;
import indicatordata.BarGraphData;
import indicatordata.ClockDisplayData;
import indicatordata.IndicatorData;
import indicatordata.TrendData;
import app.model.IndicatorHolder;
import app.report.ColorUtils2;

import java.util.HashMap;
import java.util.Map;

public final class IndicatorFactory {

    /**
     * Only CLOCK_DISPLAY, BARGRAPH and MINI_TREND are handled; any other type throws
     * IllegalArgumentException naming that type.
     */
    public static IndicatorData createIndicator(IndicatorHolder holder) {
        switch (holder.getIndicator()) {
            case CLOCK_DISPLAY:
                return createClockDisplay(holder);
            case BARGRAPH:
                return createBarGraph(holder);
            case MINI_TREND:
                return createElroNia(holder);
            default:
                throw new IllegalArgumentException(
                        "Nie znaleziono wska\u017anika o typie " + holder.getIndicator()
                                + " ! B\u0142\u0119dne pole AUX"
                );
        }
    }

    /**
     * For "KPI(42,min=0,max=100)", the text after KPI is "(42,min=0,max=100)". Its first and last
     * characters are dropped, and the part before the first comma, "42", is returned. Null input,
     * text without KPI, and "KPI()" all give null.
     */
    public static String parseKpiId(String auxOnline) {
        if(auxOnline == null) return null;
        if (auxOnline.contains("KPI")) {
            // Only the text between the first KPI and any following KPI is read.
            String param = auxOnline.split("KPI")[1];
            // Drops the first and last characters, which in the example above are the parentheses.
            param = param.substring(1, param.length() - 1);
            if(TextUtils.isEmpty(param)) {
                return null;
            }
            return param.split(",")[0];
        }
        return null;
    }

    /**
     * Same extraction as parseKpiId, but returns the entries after the id as a map:
     * "KPI(42,min=0,max=100)" gives {min=0, max=100}, and "KPI(42)" gives an empty map. Text
     * without KPI and "KPI()" give null.
     */
    public static Map<String, String> parseKpiParams(String auxOnline) {
        Map<String, String> map = new HashMap<>();
        if (auxOnline.contains("KPI")) {
            String param = auxOnline.split("KPI")[1];
            param = param.substring(1, param.length() - 1);
            if(param.length() == 0) {
                return null;
            }
            String[] parts = param.split(",");
            if (parts.length > 1) {
                // Starts at 1 to skip the id; a repeated key keeps its last value.
                for(int index = 1; index < parts.length; ++index) {
                    String entry = parts[index];
                    String[] keyValue = entry.split("=");
                    map.put(keyValue[0], keyValue[1]);
                }

            }
            return map;
        }
        return null;
    }

    public static IndicatorData createBarGraph(IndicatorHolder holder) {
        final BarGraphData barGraphData = new BarGraphData();

        // Each color comes from the matching KpiConfig value through
        // ColorUtils2.parseColorOrDefault; the bar graph sets nine colors, the clock display
        // twelve and the trend six.
        barGraphData.setNzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiNzc()));
        barGraphData.setLzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiLzc()));
        barGraphData.setHzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHzc()));
        barGraphData.setDfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiDfc()));
        barGraphData.setUfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiUfc()));
        barGraphData.setOfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiOfc()));
        barGraphData.setBbcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiBbc()));
        barGraphData.setLlcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiLlc()));
        barGraphData.setHcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHc()));
        barGraphData.setTextSize(14f);

        return barGraphData;
    }

    public static IndicatorData createClockDisplay(IndicatorHolder holder) {
        ClockDisplayData clockDisplay = new ClockDisplayData();
        clockDisplay.setNzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiNzc()));
        clockDisplay.setLzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiLzc()));
        clockDisplay.setHzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHzc()));
        clockDisplay.setDfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiDfc()));
        clockDisplay.setUfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiUfc()));
        clockDisplay.setOfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiOfc()));
        clockDisplay.setIcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiIc()));
        clockDisplay.setCbcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiCbc()));
        clockDisplay.setIn1Color(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiIn1()));
        clockDisplay.setIn2Color(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiIn2()));
        clockDisplay.setHacColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHac()));
        clockDisplay.setHcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHc()));
        clockDisplay.setTextSize(14f);
        return clockDisplay;
    }

    public static IndicatorData createElroNia(IndicatorHolder holder) {
        final TrendData trendData = new TrendData();

        trendData.setNzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiNzc()));
        trendData.setLzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiLzc()));
        trendData.setHzcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiHzc()));
        trendData.setDfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiDfc()));
        trendData.setUfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiUfc()));
        trendData.setOfcColor(ColorUtils2.parseColorOrDefault(KpiConfig.getKpiOfc()));
        // Only the trend also takes its online interval from KpiConfig.
        trendData.setOnlineInterval(KpiConfig.getKpiOnlineInterval());
        trendData.setTextSize(14f);
        return trendData;
    }
}
