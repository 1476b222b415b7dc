/*
 * Maps each record type to the measurement field it reads and tells which types need one sample
 * per timestamp. It also groups the types for the filter switches.
 */
package app.placeholder;

import java.util.ArrayList;
import java.util.List;

import app.api.Measurement;

/**
 * A point's record type (the rt field). Stored by name in the point, point_trend and point_ws
 * tables and by ordinal in events_ws, so the order and names must stay as they are.
 */
public enum PointType {
    POINT_TYPE_ANALOG,
    POINT_TYPE_BINARY,
    POINT_TYPE_DOUBLE,
    POINT_TYPE_INT64,
    POINT_TYPE_PACKED,
    POINT_TYPE_UNKNOWN;

    /**
     * Reads the measurement field this type fills: av, dav, bv (1 or 0), ipv or pv. For a packed
     * point with a bit position, the value of that bit (0 or 1); without one, the whole word.
     * Returns null when the field is unset or the type carries no value.
     */
    public Double convert(Measurement measurement, Integer bitPosition) {
        switch (this) {
            case POINT_TYPE_ANALOG:
                return measurement.getValue() == null ? null : measurement.getValue().doubleValue();
            case POINT_TYPE_DOUBLE:
                return measurement.getDouble();
            case POINT_TYPE_BINARY:
                // True becomes 1.0 and false 0.0, so binary values plot like any number.
                return measurement.getBool() == null ? null : (measurement.getBool() ? 1.0 : 0.0);
            case POINT_TYPE_INT64:
                return measurement.getLongK() == null ? null : measurement.getLongK().doubleValue();
            case POINT_TYPE_PACKED:
                Long word = measurement.getLongL();
                if (word == null) {
                    return null;
                }
                // The shift brings the wanted bit to position 0: word 5 (binary 101) gives 1 at
                // bit position 2 and 0 at bit position 1. Java uses only the low six bits of a
                // long's shift count, so position 64 reads bit 0.
                return bitPosition == null ? word.doubleValue() : (double) ((word >> bitPosition) & 1L);
            default:
                return null;
        }
    }

    /**
     * Digital values change in steps, so their series keep one sample per timestamp.
     */
    public boolean requiresUniqueTimestamps() {
        // Packed points count as digital here alongside binary ones.
        return this == POINT_TYPE_BINARY || this == POINT_TYPE_PACKED;
    }

    /**
     * The types behind one switch of the point type filter: Analog, Digital, Packed or Other.
     */
    public static List<PointType> fromGroupName(String groupName) {
        List<PointType> types = new ArrayList<>();
        // A null group name throws NullPointerException from the string switch; an unknown name
        // matches no case and yields an empty list.
        switch (groupName) {
            case "Analog":
                types.add(POINT_TYPE_ANALOG);
                break;
            case "Digital":
                types.add(POINT_TYPE_BINARY);
                break;
            case "Packed":
                types.add(POINT_TYPE_PACKED);
                break;
            // Other gathers every type not in the first three groups, so the four groups together
            // cover all six constants.
            case "Other":
                types.add(POINT_TYPE_DOUBLE);
                types.add(POINT_TYPE_INT64);
                types.add(POINT_TYPE_UNKNOWN);
                break;
        }
        return types;
    }
}
