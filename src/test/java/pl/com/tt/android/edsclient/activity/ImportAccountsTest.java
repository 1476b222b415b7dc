/*
 * Writes an .eds XML document to a temporary file and opens ChooseAccountActivity with that file
 * as its data, then grants the storage permission by calling onRequestPermissionsResult directly.
 * The import runs off the main thread and speaks through dialog fragments found by tag, so each
 * test polls, idling the main looper, until helper.isImportFinished and a closing dialog are both
 * seen. accountServers reads the stored outcome back as account names mapped to server names. The
 * first test also empties the account list through the remove menu and checks the screen with no
 * account left.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.dialogs.ErrorDialog;
import app.dialogs.MessageDialog;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.provider.StoreFixtures;

/** Import of accounts and servers from an .eds file, through ChooseAccountActivity as AccountActivity opens it; an imported account removed from its list. */
@RunWith(RobolectricTestRunner.class)
public class ImportAccountsTest {

    /**
     * Two servers and two profiles: server "main" and profile "plant" clash by name with the
     * records the first test stores beforehand, while "backup" and "field" are new, so that test
     * expects exactly two rename questions.
     */
    private static final String EDS = "<accounts version=\"2\">\n"
            + " <servers>\n"
            + "  <server name=\"main\">\n   <url>10.0.0.9</url>\n   <port>8080</port>\n  </server>\n"
            + "  <server name=\"backup\">\n   <url>127.0.0.1</url>\n   <port>43081</port>\n  </server>\n"
            + " </servers>\n"
            + " <profiles>\n"
            + "  <profile name=\"plant\">\n" + profile("other")
            + "   <relations>\n    <server_id>main</server_id>\n   </relations>\n  </profile>\n"
            + "  <profile name=\"field\">\n" + profile("plant")
            + "   <relations>\n    <server_id>backup</server_id>\n   </relations>\n  </profile>\n"
            + " </profiles>\n"
            + "</accounts>\n";

    /** Every field an account keeps (Robolectric's AccountManager takes no empty user data). */
    private static String profile(String source) {
        String text = "";
        for (String[] tag : new String[][]{{"url", "127.0.0.1"}, {"port", "43080"}, {"login", "operator"},
                {"model", "m"}, {"source", source}, {"gfxHomeSource", "s"}, {"gfxHomeGraphic", "g"}}) {
            text += "   <" + tag[0] + ">" + tag[1] + "</" + tag[0] + ">\n";
        }
        return text;
    }

    @After
    public void close() {
        StoreFixtures.closeStores();
    }

    @Test
    public void importingAFileAddsItsAccountsAndServersAndRenamesTheClashingOnes() throws Exception {
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        SettingsContentProvider settings = clients.getSettingsProvider();
        ServerDto main = new ServerDto();
        main.setServerName("main");
        main.setAddress("127.0.0.1");
        main.setPort(43080);
        // insertKey returns the new row's id, narrowed to int for the server record.
        main.setId((int) settings.insertKey(main));
        AccountConfigDto plant = new AccountConfigDto();
        plant.setName("plant");
        plant.setId(settings.insertSetting(plant));
        settings.setKeysFor(plant, java.util.Collections.singleton(main));

        File file = File.createTempFile("accounts", ".eds");
        Files.write(file.toPath(), EDS.getBytes("UTF-8"));
        ChooseAccountActivity activity = Robolectric.buildActivity(ChooseAccountActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ChooseAccountActivity.class)
                        .setData(Uri.fromFile(file))).setup().get();
        // the screen asks for the storage permission, which is granted
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by calling the callback directly, since Robolectric shows no
        // permission prompt.
        activity.onRequestPermissionsResult(15, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // each name clash is answered with "import renamed"; the import ends with its report
        Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        // Up to 3000 polls of 10 ms, about 30 seconds; the loop ends once the import reports it is
        // finished and the ErrorDialog tag holds an ErrorDialog, which carries the import report.
        for (int i = 0; i < 3000 && !(find(activity, "ErrorDialog") instanceof ErrorDialog && activity.helper.isImportFinished()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment question = find(activity, "MessageDialog");
            // getDialog is null until the fragment has built its dialog, and add returns false for
            // an instance already answered, so a question is clicked only once it is shown and not
            // before.
            if (question instanceof MessageDialog && ((MessageDialog) question).getDialog() != null && answered.add(question)) {
                ((AlertDialog) ((MessageDialog) question).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Two answers: one for the server "main" and one for the account "plant".
        assertEquals(2, answered.size());

        Map<String, Set<String>> accounts = accountServers(settings);
        // The existing "plant" keeps the existing "main"; the imported one is renamed "plant(1)"
        // and joined to the renamed server "main(1)", while "field" joins "backup" unchanged.
        assertEquals(Set.of("main"), accounts.get("plant"));
        assertEquals(Set.of("main(1)"), accounts.get("plant(1)"));
        assertEquals(Set.of("backup"), accounts.get("field"));
        Set<String> servers = new TreeSet<>();
        for (ServerDto server : settings.getKeyList()) {
            servers.add(server.getServerName() + "=" + server.getAddress() + ":" + server.getPort());
        }
        assertTrue(servers.containsAll(Set.of("main=127.0.0.1:43080", "main(1)=10.0.0.9:8080", "backup=127.0.0.1:43081")));
        // the imported accounts are in the account list
        ListView list = activity.findViewById(pl.com.tt.android.edsclient.R.id.accountsList);
        assertEquals(2, list.getAdapter().getCount());

        // removing the checked account from the list, down to none: menu, "Remove account?", Yes
        for (int left = 1; left >= 0; left--) {
            // With no account left, any other selection, null included, passes the check below
            // that the selection moved off the removed account.
            String removed = activity.getSelectedAccountName();
            shadowOf(activity).clickMenuItem(pl.com.tt.android.edsclient.R.id.menu_remove_account);
            // Idling attaches the remove dialog fragment, so it can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ((androidx.fragment.app.DialogFragment) find(activity, "REMOVE_DIALOG_TAG")).getDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Removal completes asynchronously; up to 300 polls of 10 ms, about 3 seconds, wait
            // for the row count to drop.
            for (int i = 0; i < 300 && list.getAdapter().getCount() != left; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(left, list.getAdapter().getCount());
            assertTrue(!removed.equals(activity.getSelectedAccountName()));
        }
        // the empty list: its account's actions do nothing, and the screen is left
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(pl.com.tt.android.edsclient.R.id.menu_edit_account);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Runs with no account left; the test passes only if it returns normally.
        activity.onSaveInstanceState(new android.os.Bundle());
        clients.releaseClients();
    }

    /** The user imports a file whose first profile holds an empty registered element (<assets/>) and gets both of its accounts, each joined to its server. */
    @Test
    public void importingAFileWhoseFirstProfileHoldsAnEmptyElementAddsTheLaterProfilesToo() throws Exception {
        // One server and two profiles, both joined to "main"; the first profile holds the empty
        // <assets/> element. Nothing is stored beforehand, so no name clashes and no questions to
        // answer.
        String eds = "<accounts version=\"2\">\n"
                + " <servers>\n"
                + "  <server name=\"main\">\n   <url>127.0.0.1</url>\n   <port>43080</port>\n  </server>\n"
                + " </servers>\n"
                + " <profiles>\n"
                + "  <profile name=\"plant\">\n" + profile("other") + "   <assets/>\n"
                + "   <relations>\n    <server_id>main</server_id>\n   </relations>\n  </profile>\n"
                + "  <profile name=\"field\">\n" + profile("plant")
                + "   <relations>\n    <server_id>main</server_id>\n   </relations>\n  </profile>\n"
                + " </profiles>\n"
                + "</accounts>\n";
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        SettingsContentProvider settings = clients.getSettingsProvider();
        File file = File.createTempFile("accounts", ".eds");
        Files.write(file.toPath(), eds.getBytes("UTF-8"));
        ChooseAccountActivity activity = Robolectric.buildActivity(ChooseAccountActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ChooseAccountActivity.class)
                        .setData(Uri.fromFile(file))).setup().get();
        activity.onRequestPermissionsResult(15, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // the import ends with its report (or, for a file it refuses, with a notice)
        for (int i = 0; i < 3000 && !((find(activity, "ErrorDialog") != null || find(activity, "MessageDialog") != null)
                && activity.helper.isImportFinished()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Set<String>> accounts = accountServers(settings);
        // Both profiles stored and joined to "main" shows that reading went on past the empty
        // element into the second profile.
        assertEquals(Set.of("main"), accounts.get("field"));
        assertEquals(Set.of("main"), accounts.get("plant"));
        clients.releaseClients();
    }

    /** Each stored account's name with the names of the servers it is joined to. */
    private static Map<String, Set<String>> accountServers(SettingsContentProvider settings) {
        // Keyed by account name, so a later account with the same name replaces an earlier one;
        // each server set is sorted and holds each name once.
        Map<String, Set<String>> accounts = new HashMap<>();
        for (AccountConfigDto account : settings.getAllSettings()) {
            Set<String> servers = new TreeSet<>();
            for (AccountServerCredentialDto.ServerCredentialDto link : settings.getSettingDetails(account).getServerCredentials()) {
                servers.add(link.getServerDto().getServerName());
            }
            accounts.put(account.getName(), servers);
        }
        return accounts;
    }

    /**
     * Returns null while no fragment holds the tag, which the polling loops read as not shown yet.
     */
    private static Fragment find(ChooseAccountActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
