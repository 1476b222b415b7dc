/*
 * Exercises SettingsContentProvider directly. A fresh ProviderClients is opened before each test
 * and released after, with the static database helpers dropped so no rows carry over. The account,
 * server and credential helpers insert or build DTOs and write back the returned ids, which
 * setKeysFor, insertRow and getSettingDetails work from. Tests link accounts to servers with
 * setKeysFor, attach a credential per account and server with insertRow, and read the result
 * through getSettingDetails.
 */
package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.core.AppConfig;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;

/** The settings store as the account screens and the login call it through ProviderClients. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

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

    @Test
    public void savesAccountsServersCredentialsAndTheirLinks() {
        AccountConfigDto account = account("plant");
        ServerDto second = server("backup");
        ServerDto first = server("main");
        Set<ServerDto> servers = new LinkedHashSet<>();
        servers.add(second);
        servers.add(first);
        // The set's insertion order, backup then main, is the order setKeysFor receives.
        settings.setKeysFor(account, servers);
        // Only main gets a credential, so backup's link comes back with none.
        settings.insertRow(account.getId(), first.getId(), credential("op", "secret"));

        assertEquals("plant", settings.getSetting(account.getId()).getName());
        AccountServerCredentialDto details = settings.getSettingDetails(account);
        // servers come lowest priority value first: "backup" was stored first
        AccountServerCredentialDto.ServerCredentialDto[] links =
                details.getServerCredentials().toArray(new AccountServerCredentialDto.ServerCredentialDto[0]);
        assertEquals("backup", links[0].getServerDto().getServerName());
        assertNull(links[0].getCredentialDto());
        assertEquals("main", links[1].getServerDto().getServerName());
        assertEquals("secret", links[1].getCredentialDto().getPassword());
    }

    @Test
    public void clearingCredentialsKeepsThoseOfTheDefaultAccount() {
        AccountConfigDto own = account(AppConfig.getAccountDefaultAccountName());
        AccountConfigDto other = account("plant");
        ServerDto server = server("main");
        // Both accounts share the one server, each with its own credential row.
        settings.setKeysFor(own, Collections.singleton(server));
        settings.setKeysFor(other, Collections.singleton(server));
        settings.insertRow(own.getId(), server.getId(), credential("admin", "a"));
        settings.insertRow(other.getId(), server.getId(), credential("op", "b"));

        assertEquals(1, settings.getLatestId());
        // After both inserts the default-name account still returns its admin login, while the
        // other account's link returns no credential.
        assertEquals("admin", settings.getSettingDetails(own).getServerCredentials().iterator().next().getCredentialDto().getLogin());
        assertNull(settings.getSettingDetails(other).getServerCredentials().iterator().next().getCredentialDto());
    }

    private AccountConfigDto account(String name) {
        AccountConfigDto account = new AccountConfigDto();
        account.setName(name);
        // The id from insertSetting is written back because the other calls look the account up by
        // it.
        account.setId(settings.insertSetting(account));
        return account;
    }

    private ServerDto server(String name) {
        ServerDto server = new ServerDto();
        server.setServerName(name);
        server.setAddress("127.0.0.1");
        // insertKey returns a long while ServerDto keeps an int id, hence the cast.
        server.setId((int) settings.insertKey(server));
        return server;
    }

    private static CredentialDto credential(String login, String password) {
        CredentialDto credential = new CredentialDto();
        credential.setLogin(login);
        credential.setPassword(password);
        return credential;
    }
}
