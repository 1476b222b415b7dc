/*
 * Drives the server add, edit and duplicate screen together with its connection test dialogs. The
 * view must attach first, which builds the server repository and, on the first attach only, the
 * TestConnectionData holding the server and credentials that the dialogs edit. The caller also
 * sets the mode and the edited ServerDto before initView or save runs. save inserts or updates
 * through the repository and closes the view on success. testConnection and login hand their work
 * to the view model, whose LiveData the result dialog observes, and detaching the view asks the
 * repository to refresh.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import androidx.lifecycle.LiveData;

import app.base.BasePresenter;
import app.connection.DataStatus;
import app.connection.ServerConnectionViewModel;
import app.connection.TestConnectionData;
import app.model.CredentialDto;
import app.model.RefreshCounters;
import app.model.ServerDto;
import app.server.ErrorCallback;
import app.server.ServerDataSource;
import app.server.ServerRepositoryImpl;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.ConnectionState;

import splash.SplashRepositoryImpl;

public class ServerDetailsPresenterImpl extends BasePresenter<ServerDetailsView> implements ServerDetailsPresenter<ServerDetailsView> {

    public enum ServerDetailsMode {
        CREATE, EDIT, DUPLICATE
    }

    /**
     * Both insert and update use this callback, so a failed update is checked for a
     * unique-constraint message in the same way as a failed insert.
     */
    public final ErrorCallback errorCallback;
    public ServerDetailsMode mode;
    public ServerDataSource serverDataSource;
    public ServerDto serverDto;
    /**
     * Set once the DUPLICATE-mode name lookup returns, so later initView calls keep the loaded
     * name instead of querying again.
     */
    public boolean nameLoaded;
    /**
     * Created in attachView only while null, so the server and credentials typed into the dialogs
     * outlive a detach and reattach of the view.
     */
    public TestConnectionData testConnectionData;
    public ServerConnectionViewModel viewModel = new ServerConnectionViewModel();

    public ServerDetailsPresenterImpl() {
        errorCallback = throwable -> onInsertError(throwable);
    }

    /**
     * Callback for the DUPLICATE name lookup: it marks the name as loaded so initView will not ask
     * again, then redraws the form with the returned name.
     */
    private void onNameLoaded(String serverName) {
        nameLoaded = true;
        serverDto.setServerName(serverName);
        getView().showServer(serverDto);
    }

    private void onInsertError(Throwable throwable) {
        // A unique constraint violation means such a server is already stored; any other failure
        // is shown as a save error.
        if (throwable.getMessage() != null && throwable.getMessage()
                .toLowerCase()
                .contains("unique")) {
            getView().showErrorMessage(R.string.servers_add_server_error_server_exists);
        } else {
            getView().showErrorMessage(R.string.app_error);
        }
    }

    private void onInserted() {
        getView().closeWithMode(mode);
    }

    private void onUpdated() {
        getView().closeWithMode(mode);
    }

    @Override
    public void save(ServerDto serverInfo) {
        // mode must be set before save is called, because switching on a null enum throws a
        // NullPointerException.
        switch (mode) {
            case CREATE:
            case DUPLICATE:
                serverDataSource.insertServer(serverInfo, () -> onInserted(), errorCallback);
                break;
            case EDIT:
                // Copies the id of the server being edited onto the form's DTO, so the update
                // addresses the stored server rather than whatever id the form object holds.
                serverInfo.setId(serverDto.getId());
                serverDataSource.updateServer(serverInfo, () -> onUpdated(), errorCallback);
                break;
        }
    }

    @Override
    public LiveData<DataStatus<SplashRepositoryImpl.LogToServerResult, ConnectionState>> getConnectionResult() {
        return viewModel.getResultLiveData();
    }

    @Override
    public void setCredentials(CredentialDto credentials) {
        // Needs attachView to have run first, since testConnectionData is null until then.
        getTestConnectionData().setCredentialDto(credentials);
    }

    @Override
    public void setServerName(String serverName) {
        serverDto.setServerName(serverName);
    }

    @Override
    public void applyCounters(RefreshCounters counters) {
        // Only the edited serverDto changes here, while the server inside TestConnectionData is
        // left as it was.
        serverDto.setPointsLoadingTimeout(counters.getSkippedCount());
        serverDto.setGraphicsLoadingTimeout(counters.getSuccessCount());
        serverDto.setApiConnectionTimeout(counters.getFailureCount());
    }

    @Override
    public void setServerInfo(ServerDto serverInfo) {
        this.serverDto = serverInfo;
    }

    @Override
    public TestConnectionData getTestConnectionData() {
        return testConnectionData;
    }

    @Override
    public void initView() {
        // In CREATE mode nothing is shown (the form starts with the HTTPS box's prefix). DUPLICATE
        // also asks for a name and shows the server again when the name arrives.
        if (mode == ServerDetailsMode.EDIT) {
            getView().showServer(serverDto);
        } else if (mode == ServerDetailsMode.DUPLICATE) {
            getView().showServer(serverDto);
            if (!nameLoaded) {
                serverDataSource.loadServerName(serverDto.getServerName(), serverName -> onNameLoaded(serverName));
            }
        }
    }

    @Override
    public void release() {
        // Clears the subscriptions held in the shared disposables, which include any test or login
        // started through this presenter, then resets the view model's result.
        getDisposables().clear();
        viewModel.clearResult();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The refresh runs after the base detach, on the repository built by the most recent
        // attachView.
        serverDataSource.refresh();
    }

    @Override
    public void attachView(ServerDetailsView serverDetailsView) {
        super.attachView(serverDetailsView);
        // Each attach builds a new repository from the host activity, replacing the one from any
        // earlier attach.
        serverDataSource = new ServerRepositoryImpl(serverDetailsView.getHostActivity());
        // Only the first attach seeds an empty server and empty credentials, so later attaches
        // keep whatever the dialogs already stored.
        if (testConnectionData == null) {
            testConnectionData = new TestConnectionData();
            testConnectionData.setServerDto(new ServerDto());
            testConnectionData.setCredentialDto(new CredentialDto());
        }
    }

    @Override
    public void testConnection() {
        TestConnectionData data = getTestConnectionData();
        // A plain test sends only the server from TestConnectionData, and no credentials.
        viewModel.connectTest(getDisposables(), data.getServerDto());
    }

    @Override
    public void login() {
        TestConnectionData data = getTestConnectionData();
        // Unlike testConnection, this also sends the credentials that the connection dialog last
        // saved.
        viewModel.login(getDisposables(), data.getServerDto(), data.getCredentialDto());
    }

    @Override
    public void setMode(ServerDetailsMode mode) {
        this.mode = mode;
    }

    @Override
    public void setServerDto(ServerDto serverDto) {
        // Replaces the server inside TestConnectionData. The serverDto field used by initView,
        // save and applyCounters is set through setServerInfo instead.
        getTestConnectionData().setServerDto(serverDto);
    }

}
