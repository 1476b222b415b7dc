/*
 * Three event types; getCode returns the constant's name, so the stored text equals name(), for
 * example RETURN_TO_NORMAL.
 */
package model;

/**
 * An event's type, read by name. The code names no value: these are the names this project's
 * protocol uses (the stand-in server sends them), one per limit crossing.
 */
public enum Tier {
    ALARM_LOW,
    ALARM_HIGH,
    RETURN_TO_NORMAL;

    /**
     * The type text stored in events_ws.type.
     */
    public String getCode() {
        return name();
    }
}
