/*
 * Hosts the about screen's fragment and hands the injected preference store and connection
 * controller to the base activity through getPreferences and getAccountService. It also runs the
 * options menu. The add, refresh and sync entries are hidden, and the logging console entry is
 * shown only while the console is in use. Choosing that entry opens LoggingConsoleActivity, and
 * refreshOptionsMenu rebuilds the menu when the fragment's switch changes.
 */
package pl.com.tt.android.edsclient.feature.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.base.BaseFragmentActivity;
import app.prefs.PreferenceStore;

import app.base.ConnectionController;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import model.ScreenType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.LoggingConsoleActivity;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

public class AboutActivity extends BaseFragmentActivity implements AboutFragment.AboutFragmentCallback {

    /**
     * Both fields are filled by AndroidInjection in onCreate and are returned unchanged by
     * getPreferences and getAccountService.
     */
    @Inject public PreferenceStore navigator;
    @Inject public ConnectionController activityComponent;

    @Override
    public Fragment createFragment() {
        return AboutFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so both fields are set before any base-class
        // creation code can read them through the getters.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from the shared logcat menu resource, so entries this screen does not use
        // are hidden in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_logcat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public ScreenType getScreenType() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_logging_console:
                // Only the logging console entry is handled here; any other item falls through to
                // the base class.
                startActivity(new Intent(this, LoggingConsoleActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_add_config).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_sync_databases).setVisible(false);
        // Inflation leaves this entry visible, so it is hidden only when the console is off.
        // Because refreshOptionsMenu invalidates the menu, this check runs again after the
        // fragment's switch is toggled.
        if (!LoadedLogsHolder.isUsingLoggingConsole(getApplication())) {
            menu.findItem(R.id.menu_open_logging_console).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public PreferenceStore getPreferences() {
        return navigator;
    }

    @Override
    public ConnectionController getAccountService() {
        return activityComponent;
    }

    @Override
    public void refreshOptionsMenu() {
        // This is called by AboutFragment after the logging console switch changes, so the console
        // entry's visibility follows the new setting.
        invalidateOptionsMenu();
    }

}
