package model;

/**
 * An event's type, read by name. The code names no value.
 */
public enum Tier {
}
