/*
 * States of the navigator's gesture handling, from none through zoom.
 */
package model;

/**
 * Gesture the navigator chart is handling.
 */
public enum TouchMode {
    NONE,
    ONE_FINGER,
    TWO_FINGERS,
    DRAG,
    ZOOM
}
