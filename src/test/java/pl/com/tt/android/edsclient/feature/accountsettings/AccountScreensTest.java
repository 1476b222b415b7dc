/*
 * Tests the account list and detail screens against a real settings store opened for each test and
 * closed afterwards. Helpers store servers and accounts directly, then the screens are built.
 * Store loads and saves finish asynchronously, so every step waits with waitFor, polling the main
 * looper until the expected state appears. ServerScreensTest reuses waitFor and server().
 */
package pl.com.tt.android.edsclient.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.AccountListRecyclerViewAdapter;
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

    /**
     * Sleeps and then idles up to 2000 times, about 20 s. Unlike TrendScreens.await, it fails the
     * test when the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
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
        // The store's key becomes the server's id; the cast to int assumes it fits.
        server.setId((int) settings.insertKey(server));
        return server;
    }

    private ActivityController<AccountDetailsActivity> details(AccountViewAction action) throws InterruptedException {
        ActivityController<AccountDetailsActivity> controller = Robolectric.buildActivity(AccountDetailsActivity.class,
                new AccountDetailsActivity.AccountDetailsActivityIntent(RuntimeEnvironment.getApplication(), action)).setup();
        RecyclerView servers = controller.get().findViewById(R.id.rv_account_server);
        // The server list fills asynchronously; a screen returned before that would have no rows
        // to click.
        waitFor(() -> servers.getAdapter().getItemCount() > 0);
        return controller;
    }

    @Test
    public void addingAnAccountWithTwoServersStoresItAndListsIt() throws Exception {
        server(settings, "main");
        server(settings, "backup");
        // Enabled before the screen opens, so the form offers several servers.
        new SharedPreferencesStore(RuntimeEnvironment.getApplication()).putBoolean2("MULTISERVER_ENABLED", true);
        ActivityController<AccountDetailsActivity> controller = details(AccountViewAction.CREATE);
        AccountDetailsActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_account_name)).setText("plant");
        // start without a model: several servers may then be chosen
        CheckBox withoutModel = activity.findViewById(R.id.cb_start_without_model);
        // CompoundButton notifies its listener only when the state changes, so unchecking first
        // makes sure that setting it checked fires.
        withoutModel.setChecked(false);
        withoutModel.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView servers = activity.findViewById(R.id.rv_account_server);
        for (int i = 0; i < 2; i++) {
            // Both rows must already be laid out, because getChildAt returns only views that are
            // attached.
            servers.getChildAt(i).findViewById(R.id.cb_account_server).performClick();
        }
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save runs asynchronously, and the screen finishes only after it has completed.
        waitFor(activity::isFinishing);

        AccountConfigDto stored = null;
        for (AccountConfigDto account : settings.getAllSettings()) {
            // Searches by name because the store's order is not relied on.
            if (account.getName().equals("plant")) stored = account;
        }
        assertNotNull(stored);
        assertEquals(2, settings.getSettingDetails(stored).getServerCredentials().size());
        // the refresh period the form showed is the one stored
        assertEquals(((TextView) activity.findViewById(R.id.tv_refresh_interval)).getText().toString(),
                activity.getString(R.string.refresh_interval, stored.getGfxRefreshPeriod()));

        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvAccounts);
        waitFor(() -> list.getAdapter().getItemCount() == settings.getAllSettings().size());
        // Asserts the pager's page count is 2; this count does not come from the stored accounts.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) accounts.findViewById(R.id.vpAccount)).getAdapter().getCount());
    }

    @Test
    public void anEmptyAccountNameIsRefused() throws Exception {
        server(settings, "main");
        ActivityController<AccountDetailsActivity> controller = details(AccountViewAction.CREATE);
        AccountDetailsActivity activity = controller.get();
        // The name was never typed, so saving is refused.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextInputLayout name = activity.findViewById(R.id.til_account_name);
        assertEquals(activity.getString(R.string.mandatory_name), String.valueOf(name.getError()));
        assertFalse(activity.isFinishing());
        assertTrue(settings.getAllSettings().isEmpty());
    }

    private AccountConfigDto account(String name, ServerDto server) {
        AccountConfigDto account = new AccountConfigDto();
        account.setName(name);
        // Stores the account and then links it to its single server, so the account's details have
        // exactly one server credential.
        account.setGenericMode(true);
        account.setId(settings.insertSetting(account));
        settings.setKeysFor(account, java.util.Collections.singleton(server));
        return account;
    }

    @Test
    public void duplicatingAndDeletingAnAccount() throws Exception {
        ServerDto server = server(settings, "main");
        // the selected account
        pl.com.tt.android.edsclient.EdsClientApplication.setStartTime(account("plant", server).getId());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity accounts = controller.get();
        RecyclerView list = accounts.findViewById(R.id.rvAccounts);
        waitFor(() -> list.getChildCount() == 1);

        accounts.findViewById(R.id.fabDuplicateAccount).performClick();
        android.content.Intent duplicate = shadowOf(accounts).getNextStartedActivity();
        // Pausing before the copy is saved means the list reloads when resume() is called below.
        controller.pause();
        assertEquals(AccountViewAction.DUPLICATE, duplicate.getSerializableExtra("account_view_action_extra"));
        AccountDetailsActivity copy = Robolectric.buildActivity(AccountDetailsActivity.class, duplicate).setup().get();
        EditText name = copy.findViewById(R.id.et_account_name);
        // The duplicate's fields load asynchronously; saving before the name appears would be
        // refused, like an empty name.
        waitFor(() -> name.getText().length() > 0);
        copy.findViewById(R.id.fab).performClick();
        waitFor(copy::isFinishing);
        assertEquals(2, settings.getAllSettings().size());

        // back on the list: swiping marks the copy's row, accepting removes the copy
        controller.resume();
        waitFor(() -> list.getChildCount() == 2);
        // Row order is not fixed, so the copy is whichever row is not named "plant": if row 0 is
        // "plant", the copy is row 1.
        int row = ((TextView) list.getChildAt(0).findViewById(R.id.tvAccountsAccountName)).getText().toString().equals("plant") ? 1 : 0;
        ((AccountListRecyclerViewAdapter) list.getAdapter()).selectItem(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(R.id.ibAcceptAccountRemove).performClick();
        waitFor(() -> settings.getAllSettings().size() == 1);
        assertEquals("plant", settings.getAllSettings().get(0).getName());
    }

    @Test
    public void deletingAllPasswordsClearsThem() throws Exception {
        ServerDto server = server(settings, "main");
        AccountConfigDto account = account("plant", server);
        app.model.CredentialDto credential = new app.model.CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        // Gives the account's one server a saved login, so that there is a password to delete.
        settings.insertRow(account.getId(), server.getId(), credential);
        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();

        shadowOf(accounts).clickMenuItem(R.id.menuAccountDeletePassword);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(accounts.getSupportFragmentManager().findFragmentByTag("remove_all_passwords_dialog_tag"));
        // Calls the confirmation handler directly instead of clicking inside the dialog; the
        // assertion above only checks that the dialog was shown.
        accounts.onConfirmDelete(pl.com.tt.android.edsclient.components.dialog.YesNoDialog.YesNoAction.DELETE_ALL_PASSWORDS);
        // Checks the first server credential, the only one that account() linked.
        waitFor(() -> settings.getSettingDetails(account).getServerCredentials().iterator().next().getCredentialDto() == null);
    }
}
