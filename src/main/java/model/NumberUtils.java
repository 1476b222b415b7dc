/*
 * Three alarm states with no fields or methods; name() and valueOf are their only conversions.
 */
package model;

/**
 * A point's alarm state (ar), sent by name. The code names no value: these are the names this
 * project's protocol uses (the stand-in server sends them), one per limit the value may cross.
 */
public enum NumberUtils {
    ALARM_STATE_NORMAL,
    ALARM_STATE_LOW,
    ALARM_STATE_HIGH
}
