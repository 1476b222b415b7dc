/*
 * Presenter contract for the settings screen: switching the logging console on or off and loading
 * the screen's settings.
 */
package app.presenter;

import app.base.MvpPresenter;
import app.base.MvpView;

public interface SettingsPresenter<V extends MvpView> extends MvpPresenter<V> {

    void setLoggingConsole(boolean loggingConsole);
    void loadSettings();
}
