/*
 * Stores one account setting, builds LoginActivity and raises its options menu by hand, then taps
 * Help and builds HelpActivity from the intent that tap recorded. The help screen must show the
 * login help text as the first view of its content and the login help title.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import app.eds.provider.ProviderClients;
import app.model.AccountConfigDto;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.login.LoginActivity;
import pl.com.tt.android.edsclient.provider.StoreFixtures;

/** Help opens with the text of the screen it was asked from. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Created inside the test and released by closeStores after it.
     */
    private ProviderClients clients;

    @After
    public void closeStores() {
        clients.releaseClients();
        StoreFixtures.closeStores();
    }

    @Test
    public void showsTheHelpOfTheScreenItWasAskedFrom() {
        clients = new ProviderClients(RuntimeEnvironment.getApplication());
        AccountConfigDto account = new AccountConfigDto();
        account.setName("plant");
        // An account setting is stored before the login screen is built, so the screen opens with
        // one account to show.
        clients.getSettingsProvider().insertSetting(account);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Menu menu = new RoboMenu(login);
        // Robolectric does not build the options menu on its own; creating and then preparing the
        // panel on a RoboMenu runs the screen's menu code, so the help item's visibility can be
        // checked.
        login.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        login.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.menu_action_help).isVisible());
        shadowOf(login).clickMenuItem(R.id.menu_action_help);
        // The intent recorded by the help tap is what HelpActivity is built from, so its extras
        // decide which help text is shown.
        Intent help = shadowOf(login).getNextStartedActivity();
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help text is taken as the first child of the window's content view.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.help_login_desc), text.getText().toString());
        assertEquals(screen.getString(R.string.help_login), screen.getTitle().toString());
    }
}
