/*
 * Declares what a server-details screen asks of its presenter: saving a server, putting
 * credentials, a name and timeout counters into held state, and starting a connection test or
 * login whose progress and outcome are published through a LiveData stream.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import androidx.lifecycle.LiveData;

import app.base.MvpPresenter;
import app.base.MvpView;
import app.connection.DataStatus;
import app.connection.TestConnectionData;
import app.model.CredentialDto;
import app.model.RefreshCounters;
import app.model.ServerDto;

import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.ConnectionState;

import splash.SplashRepositoryImpl;

public interface ServerDetailsPresenter<V extends MvpView> extends MvpPresenter<V> {
    void save(ServerDto serverDto);

    /**
     * Observers get each state change of a test or login, and the result part carries the login
     * outcome once a login succeeds.
     */
    LiveData<DataStatus<SplashRepositoryImpl.LogToServerResult, ConnectionState>> getConnectionResult();

    void setCredentials(CredentialDto credentials);

    void setServerName(String serverName);

    void applyCounters(RefreshCounters refreshCounters);

    void setServerInfo(ServerDto serverInfo);

    TestConnectionData getTestConnectionData();

    void initView();

    void release();

    void testConnection();

    void login();

    void setMode(ServerDetailsPresenterImpl.ServerDetailsMode mode);

    void setServerDto(ServerDto serverDto);
}
