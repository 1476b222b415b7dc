package model;

/**
 * Period of a trend state. DetailLoader.buildDetail always sets LIVE.
 */
public enum BroadcastType {
    LIVE,
    HISTORICAL;
}
