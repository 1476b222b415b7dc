package pl.com.tt.android.edsclient.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.prefs.SharedPreferencesStore;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsActivity;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsPresenter.AccountViewAction;
import app.eds.provider.ProviderClients;
import pl.com.tt.android.edsclient.provider.StoreFixtures;

/** The account screens (J9) against the settings store. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private ProviderClients clients;
    private SettingsContentProvider settings;

    @Before
    public void open() {
        clients = new ProviderClients(RuntimeEnvironment.getApplication());
        settings = clients.getSettingsProvider();
    }

    @After
    public void close() {
        clients.releaseClients();
        StoreFixtures.closeStores();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static ServerDto server(SettingsContentProvider settings, String name) {
        ServerDto server = new ServerDto();
        server.setServerName(name);
        server.setAddress("127.0.0.1");
        server.setPort(43080);
        server.setId((int) settings.insertKey(server));
        return server;
    }

    private ActivityController<AccountDetailsActivity> details(AccountViewAction action) throws InterruptedException {
        ActivityController<AccountDetailsActivity> controller = Robolectric.buildActivity(AccountDetailsActivity.class,
                new AccountDetailsActivity.AccountDetailsActivityIntent(RuntimeEnvironment.getApplication(), action)).setup();
        RecyclerView servers = controller.get().findViewById(R.id.rv_account_server);
        waitFor(() -> servers.getAdapter().getItemCount() > 0);
        return controller;
    }

    @Test
    public void addingAnAccountWithTwoServersStoresItAndListsIt() throws Exception {
        server(settings, "main");
        server(settings, "backup");
        new SharedPreferencesStore(RuntimeEnvironment.getApplication()).putBoolean2("MULTISERVER_ENABLED", true);
        ActivityController<AccountDetailsActivity> controller = details(AccountViewAction.CREATE);
        AccountDetailsActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_account_name)).setText("plant");
        // start without a model: several servers may then be chosen
        CheckBox withoutModel = activity.findViewById(R.id.cb_start_without_model);
        withoutModel.setChecked(false);
        withoutModel.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView servers = activity.findViewById(R.id.rv_account_server);
        for (int i = 0; i < 2; i++) {
            servers.getChildAt(i).findViewById(R.id.cb_account_server).performClick();
        }
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(activity::isFinishing);

        AccountConfigDto stored = null;
        for (AccountConfigDto account : settings.getAllSettings()) {
            if (account.getName().equals("plant")) stored = account;
        }
        assertNotNull(stored);
        assertEquals(2, settings.getSettingDetails(stored).getServerCredentials().size());

        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvAccounts);
        waitFor(() -> list.getAdapter().getItemCount() == settings.getAllSettings().size());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) accounts.findViewById(R.id.vpAccount)).getAdapter().getCount());
    }

    @Test
    public void anEmptyAccountNameIsRefused() throws Exception {
        server(settings, "main");
        ActivityController<AccountDetailsActivity> controller = details(AccountViewAction.CREATE);
        AccountDetailsActivity activity = controller.get();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextInputLayout name = activity.findViewById(R.id.til_account_name);
        assertEquals(activity.getString(R.string.mandatory_name), String.valueOf(name.getError()));
        assertFalse(activity.isFinishing());
        assertTrue(settings.getAllSettings().isEmpty());
    }
}
