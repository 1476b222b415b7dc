/*
 * Maps a getPoints point into a ReportRequest field by field, through SafeParser, the Mappers
 * singleton's mappers and byName. Scalar fields are read once by name, while sg and tg may repeat
 * and are gathered by scanning every entry. Nothing checks that a field is present: a missing or
 * unparsable one ends as whatever its parser returns for it. The measurement and byName helpers
 * are also used by DataMapper, PropertyMapper and the placeholder parsers.
 */
package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.Measurement;
import app.api.ReportRequest;
import app.api.TimeValue;
import app.placeholder.PointType;
import app.webapi.SafeParser;
import model.ArtdType;
import model.NumberUtils;
import model.QualityLevel;
import property.Property;
import property.PropertyGroup;

/**
 * Maps one point of a getPoints answer to a ReportRequest, each field under its wire name: pointId,
 * rt (pointType), quality, desc, aux, un, value {av, dav, bv, ipv, pv}, ts and tss, at and atss,
 * ll, hl, tb, bb, ap, ar, artd, ard, st, xst1..xst3, df, dp, the display values dard, dbb, dtb,
 * dhl, dll, ddp and dun, rd, sd, foreground and background (colours), and the repeated sg and tg.
 */
public class TagMapper {

    public ReportRequest map(PropertyGroup point) {
        Mappers mappers = Mappers.getInstance();
        ReportRequest request = new ReportRequest();
        request.setPointId(mappers.getMetricMapper().map(point.getOrNew("pointId")));
        // Record type and quality match by exact constant name. An absent or unknown name leaves
        // them null, so later code must allow a point with no PointType.
        request.setPointType(byName(PointType.values(), SafeParser.parseSoapString("rt", point)));
        request.setQuality(byName(QualityLevel.values(), SafeParser.parseSoapString("quality", point)));
        request.setDesc(SafeParser.parseSoapString("desc", point));
        request.setAux(SafeParser.parseSoapString("aux", point));
        request.setUn(SafeParser.parseSoapString("un", point));
        request.setValue(measurement(point.getOrNew("value")));
        request.setTs(mappers.getEntryMapper().map(point.getOrNew("ts")));
        request.setTss(mappers.getDateMapper().map(point.getOrNew("tss")));
        request.setAt(mappers.getEntryMapper().map(point.getOrNew("at")));
        request.setAtss(mappers.getDateMapper().map(point.getOrNew("atss")));
        request.setLl(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("ll", point)));
        request.setHl(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("hl", point)));
        request.setTb(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("tb", point)));
        request.setBb(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("bb", point)));
        request.setAp(SafeParser.parseIntegerOrNull(SafeParser.parseSoapString("ap", point)));
        request.setAr(byName(NumberUtils.values(), SafeParser.parseSoapString("ar", point)));
        request.setArtd(byName(ArtdType.values(), SafeParser.parseSoapString("artd", point)));
        request.setArd(SafeParser.parseFloatOrNull(SafeParser.parseSoapString("ard", point)));
        request.setSt(SafeParser.parseLongOrNull(SafeParser.parseSoapString("st", point)));
        request.setXst1(SafeParser.parseLongOrNull(SafeParser.parseSoapString("xst1", point)));
        request.setXst2(SafeParser.parseLongOrNull(SafeParser.parseSoapString("xst2", point)));
        request.setXst3(SafeParser.parseLongOrNull(SafeParser.parseSoapString("xst3", point)));
        request.setDf(SafeParser.parseIntegerOrNull(SafeParser.parseSoapString("df", point)));
        request.setDp(SafeParser.parseIntegerOrNull(SafeParser.parseSoapString("dp", point)));
        // The display values are parsed as double, while their raw counterparts above are parsed
        // as float.
        request.setDard(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dard", point)));
        request.setDbb(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dbb", point)));
        request.setDtb(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dtb", point)));
        request.setDhl(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dhl", point)));
        request.setDll(SafeParser.parseDoubleOrNull(SafeParser.parseSoapString("dll", point)));
        request.setDdp(SafeParser.parseIntegerOrNull(SafeParser.parseSoapString("ddp", point)));
        request.setDun(SafeParser.parseSoapString("dun", point));
        request.setRd(SafeParser.parseSoapString("rd", point));
        request.setSd(SafeParser.parseSoapString("sd", point));
        // Colours are mapped only when sent as a group; otherwise foreground or background stays
        // unset. The ColorMapper's result is cast to TimeValue, so it must return one.
        if (point.getOrNew("foreground") instanceof PropertyGroup) {
            request.setForeground((TimeValue) mappers.getColorMapper().map(point.getOrNew("foreground")));
        }
        if (point.getOrNew("background") instanceof PropertyGroup) {
            request.setBackground((TimeValue) mappers.getColorMapper().map(point.getOrNew("background")));
        }
        List<Integer> sg = new ArrayList<>();
        List<Integer> tg = new ArrayList<>();
        Property entry = new Property();
        // One pass over all entries keeps sg and tg values in the order they arrive. Each value is
        // read with getStringAt at the same index k, not through the copied entry.
        for (int k = 0; k < point.size(); k++) {
            point.copyEntryTo(k, entry);
            if (entry.getName().equals("sg")) {
                // A value that does not parse is added as null, so the arrays keep one element per
                // entry sent; with no such entries they are empty, never null.
                sg.add(SafeParser.parseIntegerOrNull(point.getStringAt(k)));
            } else if (entry.getName().equals("tg")) {
                tg.add(SafeParser.parseIntegerOrNull(point.getStringAt(k)));
            }
        }
        request.setSg(sg.toArray(new Integer[0]));
        request.setTg(tg.toArray(new Integer[0]));
        return request;
    }

    /** A value {av, dav, bv, ipv, pv}: analog, double, binary, int64 and packed; null when absent. */
    static Measurement measurement(Object source) {
        // All five fields are read whatever the point type, and PointType.convert picks the one
        // its type fills.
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

    public static <E extends Enum<E>> E byName(E[] values, String name) {
        // Scans in declaration order and returns the first constant whose name equals name
        // exactly, case included. A null name never matches, since the comparison is
        // value.name().equals(name), so it returns null. For example, "POINT_TYPE_BINARY" gives
        // that constant and "point_type_binary" gives null.
        for (E value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
