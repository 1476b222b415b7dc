/*
 * Step operations of the splash sequence: login checks, client check, default settings, server
 * configuration, downloads and summary screens.
 */
package splash;

public interface SplashActions {
    void showSummary();
    void showSummaryNoMultiserverError();
    void saveLogin();
    void setDefaultSettings();
    void checkClient();
    void downloadSources();
    void fetchServerConfig();
    void downloadTg();
    void checkLogin();
}
