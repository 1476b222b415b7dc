/*
 * Drives the server details screen and the server list under Robolectric, and checks what each
 * action leaves in the settings provider. Each test gets fresh ProviderClients in open(), and
 * close() releases them and the stores, so servers saved by one test do not show up in the next.
 * Screens are built with Robolectric.buildActivity and clicked through their views and through
 * dialog fragments found by tag. Before asserting, the tests wait on view or store state, because
 * the results of saving and connecting appear later. The connection tests run against a
 * StandInServer on a free port, or against a port that nothing listens on.
 */
package pl.com.tt.android.edsclient.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.tt.android.edsclient.feature.accountsettings.AccountScreensTest.waitFor;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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

import java.net.ServerSocket;

import app.database.AppDatabaseHelper;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.ServerListRecyclerViewAdapter;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsActivity;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsPresenterImpl.ServerDetailsMode;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The server screen: the connection test against the stand-in and the timeouts. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    /**
     * Opened fresh for each test in open() and released in close(); settings is the provider that
     * the screens save servers into.
     */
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
     * Opens the details screen in EDIT mode for the server "main", with only the port changed on
     * the DTO passed in the intent, so the connection test aims at the given port.
     */
    private ServerDetailsActivity edit(int port) {
        ServerDto server = AccountScreensTest.server(settings, "main");
        server.setPort(port);
        return Robolectric.buildActivity(ServerDetailsActivity.class,
                new ServerDetailsActivity.ServerDetailsActivityIntent(RuntimeEnvironment.getApplication(), ServerDetailsMode.EDIT, server)).setup().get();
    }

    /**
     * Reaches the Dialog of the dialog fragment shown under tag; the cast fails and getDialog() is
     * called on null if that fragment is not showing.
     */
    private static Dialog dialog(ServerDetailsActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Clicks through the two-step connection test and returns the status text shown in the result
     * dialog.
     */
    private String connectionTest(int port) throws InterruptedException {
        ServerDetailsActivity activity = edit(port);
        activity.findViewById(R.id.btnTestConnection).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TEST_CONNECTION_DIALOG_TAG") != null);
        dialog(activity, "TEST_CONNECTION_DIALOG_TAG").findViewById(R.id.btSimpleTestConnect).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TEST_CONNECTION_RESULT_DIALOG_TAG") != null);
        TextView status = dialog(activity, "TEST_CONNECTION_RESULT_DIALOG_TAG").findViewById(R.id.tvConnectionStatus);
        // The result dialog can appear before its status is filled in, so this also waits for
        // non-empty text rather than reading it straight away.
        waitFor(() -> status.getText().length() > 0);
        return status.getText().toString();
    }

    @Test
    public void theConnectionTestReachesTheStandIn() throws Exception {
        // Port 0 lets the StandInServer pick a free port, which getPort() then reports;
        // try-with-resources stops it even when the assertion fails.
        try (StandInServer standIn = StandInServer.start(0)) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.test_server_message_simple_connect_success),
                    connectionTest(standIn.getPort()));
        }
    }

    @Test
    public void theConnectionTestFailsOnAWrongPort() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so the port number is known but nothing is
        // listening there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.test_server_message_no_connection_to_server),
                connectionTest(closed));
    }

    @Test
    public void aNewServerIsSavedFromItsNameAndAddress() throws Exception {
        ServerDetailsActivity activity = Robolectric.buildActivity(ServerDetailsActivity.class,
                new ServerDetailsActivity.ServerDetailsActivityIntent(RuntimeEnvironment.getApplication(), ServerDetailsMode.CREATE)).setup().get();
        ((EditText) activity.findViewById(R.id.edtServerName)).setText("backup");
        // a port mistyped with a letter is refused on the address field, and nothing is saved
        ((EditText) activity.findViewById(R.id.edtServerAddress)).setText("127.0.0.1:43O81");
        activity.findViewById(R.id.btnSaveServerChanges).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getError() returns a CharSequence, so String.valueOf turns it into text that can be
        // compared with the string resource.
        assertEquals(activity.getString(R.string.account_server_port_not_numeric),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.tilServerAddress)).getError()));
        // The refused port must stop the save before anything is written, so the provider still
        // holds no servers.
        assertTrue(settings.getKeyList().isEmpty());

        // a database that refuses the row, for another reason than the name, is reported too
        SQLiteDatabase db = new AppDatabaseHelper(activity, "eds.db", null, 171).getWritableDatabase();
        // Makes every insert into server abort with an SQLite error, so the next save fails for a
        // reason other than the name or address.
        db.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON server BEGIN SELECT RAISE(ABORT, 'disk is full'); END");
        ((EditText) activity.findViewById(R.id.edtServerAddress)).setText("127.0.0.1:43081");
        activity.findViewById(R.id.btnSaveServerChanges).performClick();
        waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        // The insert failure is shown as the general app_error snackbar text, not as a field
        // error.
        assertEquals(activity.getString(R.string.app_error),
                ((TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
        // Removes the trigger so the same form can be saved again; the activity finishing shows
        // that the save went through.
        db.execSQL("DROP TRIGGER refuse");
        db.close();
        activity.findViewById(R.id.btnSaveServerChanges).performClick();
        waitFor(activity::isFinishing);

        ServerDto stored = settings.getKeyList().get(0);
        assertEquals("backup", stored.getServerName());
        assertEquals(43081, stored.getPort());
    }

    @Test
    public void editedTimeoutsAreStored() throws Exception {
        ServerDetailsActivity activity = edit(43080);
        activity.findViewById(R.id.btnTimeoutSettings).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TIMEOUT_SETTINGS_DIALOG_TAG") != null);
        // The timeouts are typed into the dialog, which is then saved, and after that the server
        // as a whole is saved.
        Dialog timeouts = dialog(activity, "TIMEOUT_SETTINGS_DIALOG_TAG");
        ((EditText) timeouts.findViewById(R.id.et_connection_timeout)).setText("45");
        ((EditText) timeouts.findViewById(R.id.et_points_loading_timeout)).setText("900");
        timeouts.findViewById(R.id.btn_timeout_settings_save).performClick();
        // Runs the dialog's save on the main looper before the server is saved, so the new
        // timeouts are part of what gets stored.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSaveServerChanges).performClick();
        waitFor(activity::isFinishing);

        ServerDto stored = settings.getKeyList().get(0);
        assertEquals(45, stored.getApiConnectionTimeout());
        // 900 was typed but 600 is expected, so the stored points-loading timeout does not go
        // above 600 here, while 45 for the connection timeout is kept as typed.
        assertEquals(600, stored.getPointsLoadingTimeout());
    }

    /** The device turns while the timeouts dialog is open: the dialog comes back and still saves. */
    @Test
    public void theTimeoutsDialogSurvivesARotationAndStillSaves() throws Exception {
        ActivityController<ServerDetailsActivity> controller = Robolectric.buildActivity(ServerDetailsActivity.class,
                new ServerDetailsActivity.ServerDetailsActivityIntent(RuntimeEnvironment.getApplication(), ServerDetailsMode.EDIT,
                        AccountScreensTest.server(settings, "main"))).setup();
        controller.get().findViewById(R.id.btnTimeoutSettings).performClick();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("TIMEOUT_SETTINGS_DIALOG_TAG") != null);

        // Destroys the activity and builds a new one from the saved state; from here on only
        // controller.get() returns the live activity.
        controller.recreate();
        ServerDetailsActivity activity = controller.get();
        // The dialog is looked up by tag on the new activity's fragment manager, so this is the
        // restored fragment, not the one shown before the rotation.
        Dialog timeouts = dialog(activity, "TIMEOUT_SETTINGS_DIALOG_TAG");
        ((EditText) timeouts.findViewById(R.id.et_connection_timeout)).setText("45");
        timeouts.findViewById(R.id.btn_timeout_settings_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSaveServerChanges).performClick();
        waitFor(activity::isFinishing);

        assertEquals(45, settings.getKeyList().get(0).getApiConnectionTimeout());
    }

    /** The user swipes the bottom and top servers, accepts the top one, then the bottom one: both go and the middle one stays listed. */
    @Test
    public void removingTheTopServerThenTheBottomOneKeepsTheMiddleOne() throws Exception {
        AccountScreensTest.server(settings, "main");
        AccountScreensTest.server(settings, "backup");
        AccountScreensTest.server(settings, "spare");
        AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rv_servers);
        // "main", "backup" and "spare" were stored, so the list has three rows; the test expects
        // "backup" in the middle row.
        waitFor(() -> list.getChildCount() == 3);

        // a swipe marks the row, which then shows its accept button
        ServerListRecyclerViewAdapter adapter = (ServerListRecyclerViewAdapter) list.getAdapter();
        // Marks the bottom row first and then the top one, and idling the main looper lets the
        // list draw the accept buttons of both rows.
        adapter.selectItem(2);
        adapter.selectItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Both row views are captured before either removal, so the second click goes to the
        // bottom row as it was bound before the list changes.
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        View bottom = list.findViewHolderForAdapterPosition(2).itemView;
        top.findViewById(R.id.ib_accept_account_remove).performClick();
        // the bottom row is accepted before the list is reloaded
        bottom.findViewById(R.id.ib_accept_account_remove).performClick();

        // After both removals only the middle server should be left, first in the provider and
        // then, once the list reloads, as its single row.
        waitFor(() -> settings.getKeyList().size() == 1);
        assertEquals("backup", settings.getKeyList().get(0).getServerName());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("backup", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_server_name)).getText().toString());
    }
}
