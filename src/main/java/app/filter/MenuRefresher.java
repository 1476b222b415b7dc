package app.filter;

/**
 * ConfirmDialogActivity implements this by invalidating the options menu, so onPrepareOptionsMenu
 * runs again.
 */
public interface MenuRefresher {

    /***
     * Zainicjuj nowe menu dla aktywności.
     */
    void refreshMenu();
}
