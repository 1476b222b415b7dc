/*
 * A Robolectric test of GenericModeActivity, the home screen after a generic-mode login. The
 * session's logged configuration and servers are filled in before the activity is built, so the
 * labels show the account name and server name. The test then follows the dashboard and points
 * buttons through the intents they start, and finally sends Back and expects the close dialog. The
 * main looper is idled after each click because the resulting work is posted there.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import app.base.ConnectionController;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

/** The home menu after a generic-mode login shows the account and its servers, opens the dashboard and the points, and Back asks to close. */
@RunWith(RobolectricTestRunner.class)
public class GenericModeActivityTest {

    @Test
    public void homeMenuOpensTheDashboard() {
        // The screen reads the account name and servers from this session at creation, so they are
        // set before the activity is built.
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setName("plant");
        session.setLoggedConfiguration(logged);
        ServerDto server = new ServerDto();
        server.setServerName("main");
        session.getLoggedServers().add(server);

        ActivityController<GenericModeActivity> controller = Robolectric.buildActivity(GenericModeActivity.class,
                new GenericModeActivity.GenericModeIntent(EdsClientApplication.appComponent.context())).setup();
        GenericModeActivity home = controller.get();
        assertEquals("plant", ((TextView) home.findViewById(R.id.tv_configuration_name)).getText().toString());
        assertEquals("main", ((TextView) home.findViewById(R.id.tv_generic_servers_list)).getText().toString());
        home.findViewById(R.id.bt_generic_dashboard).performClick();
        // ButterKnife's click listener enables clicks again from the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The dashboard button only starts GenericDashboardActivity; that activity is not built
        // here.
        assertEquals(GenericDashboardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // points: the point list opens with its menu
        PointScreens.pointsService();
        // The point list needs the points service, created just before the click.
        home.findViewById(R.id.bt_points).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The point list is built from the very intent the button started.
        ActivityController<PointListActivity> points = Robolectric.buildActivity(PointListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Menu menu = new RoboMenu(home);
        // A RoboMenu stands in for the options menu; creating and then preparing the panel must
        // report the menu as shown.
        points.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(points.get().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
        points.pause().stop().destroy();
        // Back on the first screen after the login asks to close the app
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The close dialog is a fragment added under CLOSE_DIALOG_TAG once the main looper has run
        // the Back handling.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("CLOSE_DIALOG_TAG"));
        controller.pause().stop().destroy();
    }
}
