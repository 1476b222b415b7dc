/*
 * Fourteen screen identifiers with no fields or methods; callers compare the constants themselves.
 */
package model;

/**
 * The screen a menu screen reports (BaseActivity.getScreenType), which selects its context help.
 */
public enum ScreenType {
    ACCOUNTS_LIST,
    CONFIGURATION,
    EVENTS,
    FLEET,
    LOGIN,
    MAP,
    MAP_CHOOSER,
    POINTS_GROUP,
    POINTS_LIST,
    POINT_INFO,
    SAVE_CYCLE_CONFIGURATION,
    SEARCH,
    TREND,
    TREND_STATISTICS
}
