/*
 * Builds a ChartQuery from one trend series, with pointId mapped through the MetricMapper. Each
 * repeated values entry becomes a ChartSeries: its measurement comes from TagMapper.measurement,
 * its ts goes through the EntryMapper, and its quality name becomes the style.
 */
package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.ChartQuery;
import app.api.ChartSeries;
import app.webapi.SafeParser;
import model.QualityLevel;
import property.Property;
import property.PropertyGroup;

/**
 * Maps one series of a getTrend answer {pointId, values* {value, ts, quality}} to a ChartQuery: the point
 * and one ChartSeries (metric, offset, quality as its style) per sample, in time order.
 */
public class PropertyMapper {

    public ChartQuery map(PropertyGroup series) {
        Mappers mappers = Mappers.getInstance();
        ChartQuery query = new ChartQuery();
        query.setPointId(mappers.getMetricMapper().map(series.getOrNew("pointId")));
        List<ChartSeries> entries = new ArrayList<>();
        // One Property is reused and overwritten by copyEntryTo on each pass; entries not named
        // values, such as pointId, are skipped.
        Property entry = new Property();
        for (int k = 0; k < series.size(); k++) {
            series.copyEntryTo(k, entry);
            if (entry.getName().equals("values")) {
                // A values entry that is not a group throws ClassCastException here. Samples keep
                // the answer's order, and a series without values gives an empty array.
                PropertyGroup sample = (PropertyGroup) entry.getValue();
                ChartSeries item = new ChartSeries();
                item.setMetric(TagMapper.measurement(sample.getOrNew("value")));
                item.setOffset(mappers.getEntryMapper().map(sample.getOrNew("ts")));
                item.setStyle(TagMapper.byName(QualityLevel.values(), SafeParser.parseSoapString("quality", sample)));
                entries.add(item);
            }
        }
        query.setEntries(entries.toArray(new ChartSeries[0]));
        return query;
    }
}
