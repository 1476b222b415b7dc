package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.base.ConnectionController;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

/** The home menu after a generic-mode login shows the account and its servers and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class GenericModeActivityTest {

    @Test
    public void homeMenuOpensTheDashboard() {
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
        assertEquals(GenericDashboardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
