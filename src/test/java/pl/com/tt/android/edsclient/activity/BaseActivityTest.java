/*
 * Checks the logout, storage-permission denial and close paths of the dashboard menu screen under
 * Robolectric. Every test first builds the screen through menuScreen, which puts a logged
 * configuration into the ConnectionController that AppModule hands out. Each test then triggers a
 * callback and reads the intent the screen started from its shadow.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.ConnectionController;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

/** A menu screen logs out to the splash, and its close dialog restarts the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static GenericDashboardActivity menuScreen() {
        // The configuration must be on the shared controller before the activity is built, so its
        // setup sees a logged session; the account name is the only field filled.
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setName("plant");
        session.setLoggedConfiguration(logged);
        return Robolectric.buildActivity(GenericDashboardActivity.class).setup().get();
    }

    @Test
    public void logoutReturnsToTheSplash() {
        GenericDashboardActivity screen = menuScreen();
        // Captured before logout, so the test can show afterwards that AppModule returns a
        // different controller, meaning the session was replaced.
        ConnectionController before = AppModule.connectionController(EdsClientApplication.appComponent);
        shadowOf(screen).clickMenuItem(R.id.menu_logout);
        // Calls the confirmation callback directly in place of clicking a dialog button.
        screen.onLogoutConfirmed();
        assertNotSame(before, AppModule.connectionController(EdsClientApplication.appComponent));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedStoragePermissionShowsTheRationale() {
        GenericDashboardActivity screen = menuScreen();
        screen.onRequestPermissionsResult(15, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Advances the paused main looper by 250 ms, so delayed and posted work, including the
        // transaction that adds the rationale dialog, has run before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        DialogFragment rationale = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("permission_sd_rationale_dialog_tag");
        // "Settings" opens the app's settings
        Button settings = rationale.getView().findViewById(R.id.btnPositive);
        assertEquals("Settings", settings.getText().toString());
        settings.performClick();
        // The positive button must start an intent whose action opens the app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void confirmedCloseRestartsTheLauncher() {
        GenericDashboardActivity screen = menuScreen();
        screen.showCloseDialog();
        screen.onConfirmDelete(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The confirmed close sets a static initialized flag. The test resets it, because a static
        // value outlives the test and would otherwise carry into later tests in the same sandbox.
        assertTrue(EdsClientApplication.isInitialized());
        EdsClientApplication.setInitialized(false);
    }
}
