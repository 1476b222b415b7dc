package model;

/**
 * The kind of trend a screen shows: one point's trend, a group of points, or a cycle trend.
 */
public enum TrendType {
    SINGLE,
    MUTLI,
    CYCLE
}
