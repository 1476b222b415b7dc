package model;

/**
 * An event's type, read by name. The code names no value.
 */
public enum Tier {
    ;

    /**
     * The type text stored in events_ws.type.
     */
    public String getCode() {
        return name();
    }
}
