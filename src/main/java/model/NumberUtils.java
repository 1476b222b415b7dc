package model;

/**
 * A point's alarm state (ar), sent by name. The code names no value.
 */
public enum NumberUtils {
}
