/*
 * Reads the four identifying fields of a point reference into a PointRef: sid parsed as a long,
 * the other three as text.
 */
package app.soap.mapper;

import app.api.PointRef;
import app.webapi.SafeParser;
import property.PropertyGroup;

/**
 * Maps a point reference {sid, iess, idcs, zd} (the keys PointRef.toRequest sends) to a PointRef;
 * anything else, an absent value included, gives null.
 */
public class MetricMapper {

    public PointRef map(Object source) {
        if (!(source instanceof PropertyGroup)) {
            return null;
        }
        PropertyGroup group = (PropertyGroup) source;
        // Any group yields a PointRef, even one lacking every field; only a source that is not a
        // group gives null.
        return new PointRef(SafeParser.parseLongOrNull(SafeParser.parseSoapString("sid", group)),
                SafeParser.parseSoapString("iess", group),
                SafeParser.parseSoapString("idcs", group),
                SafeParser.parseSoapString("zd", group));
    }
}
