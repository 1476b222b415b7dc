package app.placeholder;

/**
 * A point's record type (rt), sent and read by name.
 */
public enum PointType {
    POINT_TYPE_ANALOG,
    POINT_TYPE_BINARY,
    POINT_TYPE_PACKED,
    POINT_TYPE_INT64,
    POINT_TYPE_DOUBLE,
    POINT_TYPE_UNKNOWN
}
