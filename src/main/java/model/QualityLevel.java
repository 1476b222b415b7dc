package model;

/**
 * The quality of a value, sent and read by name.
 */
public enum QualityLevel {
    QUALITY_GOOD,
    QUALITY_FAIR,
    QUALITY_POOR,
    QUALITY_BAD
}
