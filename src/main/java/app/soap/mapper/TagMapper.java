package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.Measurement;
import app.api.ReportRequest;
import app.api.TimeValue;
import app.placeholder.PointType;
import app.webapi.SafeParser;
import model.QualityLevel;
import property.Property;
import property.PropertyGroup;

/**
 * Maps one point of a getPoints answer to a ReportRequest: pointId, rt, quality, desc, aux, un
 * (label), value {av, dav, bv, ipv, pv} (measurement), ts and tss (offset, duration), ll and hl
 * (low and high bound), ap (rank), foreground and background (start and end time: the colours),
 * and the repeated sg and tg.
 */
public class TagMapper {

    public ReportRequest map(PropertyGroup point) {
        Mappers mappers = Mappers.getInstance();
        ReportRequest request = new ReportRequest();
        request.setPointRef(mappers.getMetricMapper().map(point.getOrNew("pointId")));
        request.setPointType(byName(PointType.values(), SafeParser.parseSoapString("rt", point)));
        request.setQuality(byName(QualityLevel.values(), SafeParser.parseSoapString("quality", point)));
        request.setDescription(SafeParser.parseSoapString("desc", point));
        request.setAux(SafeParser.parseSoapString("aux", point));
        request.setLabel(SafeParser.parseSoapString("un", point));
        request.setMeasurement(measurement(point.getOrNew("value")));
        request.setOffset(mappers.getEntryMapper().map(point.getOrNew("ts")));
        request.setDuration(mappers.getDateMapper().map(point.getOrNew("tss")));
        request.setLowBound(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("ll", point)));
        request.setHighBound(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("hl", point)));
        request.setRank(SafeParser.parseIntegerOrNull(SafeParser.parseSoapString("ap", point)));
        if (point.getOrNew("foreground") instanceof PropertyGroup) {
            request.setStartTime((TimeValue) mappers.getColorMapper().map(point.getOrNew("foreground")));
        }
        if (point.getOrNew("background") instanceof PropertyGroup) {
            request.setEndTime((TimeValue) mappers.getColorMapper().map(point.getOrNew("background")));
        }
        List<Integer> sg = new ArrayList<>();
        List<Integer> tg = new ArrayList<>();
        Property entry = new Property();
        for (int k = 0; k < point.size(); k++) {
            point.copyEntryTo(k, entry);
            if (entry.getName().equals("sg")) {
                sg.add(SafeParser.parseIntegerOrNull(point.getStringAt(k)));
            } else if (entry.getName().equals("tg")) {
                tg.add(SafeParser.parseIntegerOrNull(point.getStringAt(k)));
            }
        }
        request.setSgIds(sg.toArray(new Integer[0]));
        request.setTgIds(tg.toArray(new Integer[0]));
        return request;
    }

    /** A value {av, dav, bv, ipv, pv}: analog, double, binary, int64 and packed; null when absent. */
    static Measurement measurement(Object source) {
        if (!(source instanceof PropertyGroup)) {
            return null;
        }
        PropertyGroup value = (PropertyGroup) source;
        Measurement measurement = new Measurement();
        measurement.setValue(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("av", value)));
        measurement.setDouble(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dav", value)));
        measurement.setBool(SafeParser.parseBooleanOrNull(SafeParser.parseSoapString("bv", value)));
        measurement.setLongK(SafeParser.parseLongOrNull(SafeParser.parseSoapString("ipv", value)));
        measurement.setLongL(SafeParser.parseLongOrNull(SafeParser.parseSoapString("pv", value)));
        return measurement;
    }

    static <E extends Enum<E>> E byName(E[] values, String name) {
        for (E value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
