/*
 * Where a touch lands: on no handle, on either edge, or between them.
 */
package model;

/**
 * Which part of the navigator's range selection a touch is on.
 */
public enum HandleType {
    NONE,
    LEFT,
    RIGHT,
    BETWEEN
}
