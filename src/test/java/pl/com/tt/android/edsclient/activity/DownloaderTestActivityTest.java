/*
 * Robolectric tests of DownloaderTestActivity. One builds the screen and checks that its download
 * info view exists. The other stores a logged-in configuration, picks logout from the menu and
 * confirms it, then expects the next started activity to be Splash2Activity.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

/** The debug download screen opens with its layout, and its menu logs out. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTestActivityTest {

    @Test
    public void opens() {
        // setup() drives the activity through create, start and resume, so the layout is inflated
        // before findViewById runs.
        DownloaderTestActivity screen = Robolectric.buildActivity(DownloaderTestActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.tv_file_download_info));
    }

    /** Its menu's logout, as on every menu screen, returns to the splash. */
    @Test
    public void logoutReturnsToTheSplash() {
        // The connection controller is given a logged configuration with an empty AccountConfigDto
        // before the screen is built.
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        AppModule.connectionController(EdsClientApplication.appComponent).setLoggedConfiguration(logged);
        DownloaderTestActivity screen = Robolectric.buildActivity(DownloaderTestActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_logout);
        // The menu click alone is not enough; onLogoutConfirmed is called directly in place of the
        // user's answer, and only after it is the splash expected.
        screen.onLogoutConfirmed();
        assertEquals(Splash2Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
