/*
 * Tests the About screen. The session's logged configuration is set before the activity is built,
 * because the screen reads it when it is created. The test then checks the version and
 * configuration texts, and that the console switch and the menu item are visible. Finally it flips
 * the switch and re-prepares the menu, so the global console flag changes and the item hides.
 */
package pl.com.tt.android.edsclient.feature.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.ConnectionController;
import app.core.AppConfig;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.DebugFlags;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

/** About shows the app's version and the logged-in configuration; its switch turns the logging console off. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void restoreConsoleFlag() {
        // performClick changes the global DebugFlags value, so it is restored after every test to
        // keep later tests unaffected.
        DebugFlags.loggingConsoleEnabled = consoleFlag;
    }

    /**
     * Captured when the test instance is constructed, before the test method runs, whatever its
     * place in the source.
     */
    private final boolean consoleFlag = DebugFlags.loggingConsoleEnabled;

    @Test
    public void showsVersionAndLoggedConfigurationAndSwitchesTheConsole() {
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setName("plant");
        session.setLoggedConfiguration(logged);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals(AppConfig.getAboutApplicationVersion(), text(about, R.id.tv_app_version));
        assertEquals("plant", text(about, R.id.tv_config_name));
        SwitchCompat console = about.findViewById(R.id.s_logging_console);
        // This assumes the console is enabled when the test starts.
        assertTrue(console.isChecked());
        assertTrue(shadowOf(about).getOptionsMenu().findItem(R.id.menu_open_logging_console).isVisible());

        console.performClick();
        assertFalse(LoadedLogsHolder.isUsingLoggingConsole(about));
        // The options menu is not rebuilt on its own when the switch changes, so it is prepared
        // again here before the visibility is checked.
        about.onPrepareOptionsMenu(shadowOf(about).getOptionsMenu());
        assertFalse(shadowOf(about).getOptionsMenu().findItem(R.id.menu_open_logging_console).isVisible());
    }

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }
}
