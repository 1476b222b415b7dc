/*
 * Five constants naming the steps and failures of reaching and logging in to a server.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

public enum ConnectionState {
    ON_START,
    ON_CONNECTED_TO_SERVER_ONLY,
    ON_LOGGED_TO_SERVER,
    ON_ERROR_LOGING_CREDENTIALS,
    ON_ERROR_CONNECTING
}
