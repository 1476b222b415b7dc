/*
 * Drives the splash sequence for one account. attachView builds the two repositories, onStart
 * resets the shared ConnectionController and loads the account, and the loaded account is then
 * handed to the current SplashState's apply. Servers are logged in one at a time in list order,
 * with serverIndex as the cursor: loginCallback advances it on success, skipCurrentServer advances
 * it on skip, and reaching the end switches to LAST_USERNAME_NOT_EQUAL. Results land in the model
 * as auth strings, logged and skipped servers, temporary credentials and multiserver status, which
 * showSummary and later steps read. detachView discards the repositories, so attachView must run
 * again before further work.
 */
package splash;

import app.base.BasePresenter;
import app.base.ConnectionController;
import app.diagram2.GraphicsSyncTask;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.LogUtils;
import app.report.ServerUrlFormatter;
import app.sync2.DefaultProfileTask;
import app.sync2.ServerConfigTask;
import app.sync2.TechGroupDownloadTask;
import app.splash.LicenseExpiryCallback;
import app.splash.ServerConfigCallback;
import app.splash.SourcesDownloadCallback;
import app.splash.TgDownloadCallback;
import logging.Logger2;
import accountsettings.AccountRepositoryImpl;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.feature.splash.SplashState;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SplashPresenterImpl extends BasePresenter<SplashView> implements SplashPresenter<SplashView> {

    /**
     * Created in attachView and nulled in detachView; it delivers the account and then its server
     * summary through callbacks.
     */
    private AccountRepositoryImpl accountLoader;
    /**
     * Set by SplashModelInjector; onStart calls model.reset(). The SplashState steps read it.
     */
    public ConnectionController model;
    /**
     * The end of the mobile licence that the first server's configuration names, if any.
     */
    public Date licenseValidTo;
    /**
     * Set by the model account's splash: its archives are downloaded and the model imported after
     * the other downloads.
     */
    public Runnable modelDownload;

    /**
     * Null until applyAccount runs; loginCurrentServer and loginCallback dereference it, so no
     * login may start before the account has arrived.
     */
    private AccountServerCredentialDto currentAccount;
    /**
     * Set after the first account has been applied, so later onStart calls reset the model without
     * loading the account again.
     */
    private boolean accountLoaded = false;
    /**
     * Each transition in this class stores the new state before calling apply, so the field names
     * the last step started; applyAccount applies whatever it holds at that moment.
     */
    private SplashState state = SplashState.ACTIVITY_STARTED_CHECK_LOGIN;
    /**
     * Rebuilt in attachView; its refresh in detachView disposes pending logins and credential
     * writes.
     */
    private SplashRepository splashRepositoryImpl;
    /**
     * Must be set through setAccountId before onStart; it feeds the account load and
     * DefaultProfileTask.
     */
    private long accountId;
    /**
     * Cursor into model.getAllServersToLogIn(); any value at or past the list size means no server
     * is left, which loginNextServer turns into the final login state.
     */
    private int serverIndex = 0;
    /**
     * Credentials given through setCredentials; applyAccount registers them for the first server,
     * and loginCurrentServer uses them for every server when the account's allServers flag is set.
     */
    private CredentialDto credentials;

    /**
     * Receives each login outcome from the repository, which delivers it on the Android main
     * thread.
     */
    private final SplashRepositoryImpl.LoginCallback loginCallback = new SplashRepositoryImpl.LoginCallback() {
        @Override
        public void onLoginSuccess(ServerDto serverDto, CredentialDto credentialDto,
                SplashRepositoryImpl.LogToServerResult logToServerResult) {

            Logger2.setTag("SplashPresenterImpl");
            Logger2.debug(ServerUrlFormatter.describeWithLabel(serverDto, "Logged to server successfully"));

            // The server is recorded as logged before the licence check, so a first server without
            // a multiserver licence still counts as logged in.
            model.putServerAuth(serverDto, logToServerResult.getAuthString());
            model.getLoggedServers().add(serverDto);
            model.putTempCredentials(serverDto, credentialDto);

            if (currentAccount.getAccountConfig().isRemember()) {
                splashRepositoryImpl.saveCredentials(currentAccount, serverDto, credentialDto);
            } else {
                splashRepositoryImpl.removeCredentials(model.getLoggedConfiguration());
            }

            // applyLicenseResult may move serverIndex to the list size; the increment then pushes
            // it one past, which loginNextServer still treats as finished. Example: three servers,
            // first unlicensed: index becomes 3, then 4, and 4 >= 3 ends the logins.
            applyLicenseResult(logToServerResult);
            serverIndex = serverIndex + 1;
            loginNextServer();
        }

        @Override
        public void onLoginError(ServerDto serverDto, Throwable throwable) {
            LogUtils
                    .logError("SplashPresenterImpl", throwable,
                            ServerUrlFormatter.describeWithLabel(serverDto, "Login to server failed"));
            List<ServerDto> serversAll = model.getAllServersToLogIn();

            // A failure on the first of several servers stops the whole multiserver login. Any
            // other failure shows the error and marks that server skipped without moving
            // serverIndex, so retryLogin targets the same server.
            if (serverIndex == 0 && serversAll.size() > 1) {
                model.setMultiserverStatus(ConnectionController.MultiserverStatus.NO_LICENSE_FOR_THE_FIRST_SERVER);
                abortMultiserverLogin(serversAll);
            } else {
                SplashPresenterImpl.this.getView().showLoginError();
                model.addSkippedServer(serverDto);
            }
        }

        // Marks every listed server skipped, the first included, and moves straight to the
        // no-licence state without calling loginNextServer.
        private void abortMultiserverLogin(List<ServerDto> serversAll) {
            for (ServerDto remainingServer : serversAll) {
                model.addSkippedServer(remainingServer);
            }

            state = SplashState.SHOW_NO_MULTISERVER_LICENSE_FOR_THE_FIRST_SERVER;
            state.apply(SplashPresenterImpl.this);
        }

        // Decides the licence once, for the first of two or more servers; single-server accounts
        // and later servers keep the NO_NEEDED status that startLogin set.
        private void applyLicenseResult(SplashRepositoryImpl.LogToServerResult result) {
            List<ServerDto> serversAll = model.getAllServersToLogIn();
            if (serverIndex == 0 && serversAll.size() > 1) {
                if (!result.isMultiserverEnabled()) {
                    model.setMultiserverStatus(ConnectionController.MultiserverStatus.NO_LICENSE_FOR_THE_FIRST_SERVER);
                    // Skips everything after the first server. Example: four servers mark indices
                    // 1, 2 and 3 skipped.
                    int remainingIndex = serverIndex + 1;
                    while (remainingIndex < serversAll.size()) {
                        ServerDto remainingServer = serversAll.get(remainingIndex);
                        model.addSkippedServer(remainingServer);
                        remainingIndex++;
                    }
                    serverIndex = serversAll.size();
                } else {
                    model.setMultiserverStatus(ConnectionController.MultiserverStatus.LICENSE_VALID);
                }
            }
        }
    };

    /**
     * The four callbacks hold this presenter and receive the results of the tasks started by
     * downloadTg, downloadSources, setDefaultSettings and fetchServerConfig.
     */
    private final TgDownloadCallback tgCallback  = new TgDownloadCallback(this);

    private final SourcesDownloadCallback sourcesCallback = new SourcesDownloadCallback(this);

    private final LicenseExpiryCallback settingsCallback = new LicenseExpiryCallback(this);

    private final ServerConfigCallback configCallback = new ServerConfigCallback(this);

    @Override
    public void showSummary() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Show summary");

        // Compares counts: when as many servers are logged as were to be logged, the splash closes
        // directly. Example: 2 of 2 logged completes; 1 of 2 shows the summary.
        if (model.getAllServersToLogIn().size() == model.getLoggedServers().size()) {
            completeSummary();
            return;
        }

        getView().showSummary();
    }

    @Override
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * Skipping from the credentials dialog marks the current server skipped and moves to the next
     * one.
     */
    @Override
    public void onSkip() {
        skipCurrentServer();
        loginNextServer();
    }

    /**
     * Repeats the login for serverIndex, which a failed login leaves unchanged.
     */
    @Override
    public void retryLogin() {
        loginCurrentServer();
    }

    @Override
    public void showSummaryNoMultiserverError() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Show summary no multiserver error");

        getView().showMultiserverLicenseError();
    }


    @Override
    public void setCredentials(CredentialDto credentials) {
        this.credentials = credentials;
    }

    /**
     * Called after a request for credentials is approved, starts the login
     * processing.
     *
     * @param credentialDto - the credentials as entered by the user
     */
    @Override
    public void onCredentialsEntered(CredentialDto credentialDto) {
        // serverIndex still points at the server that asked for credentials, since it moves only
        // after a successful login or a skip.
        ServerDto serverDto = model.getAllServersToLogIn().get(serverIndex);
        startLogin(serverDto, credentialDto);
    }

    private void loadServersFromAccount() {
        // Appends servers in the account's order, so index 0 is the first server credential.
        // Entries already present, such as the one from applyAccount, win over stored credentials;
        // servers with no stored credentials get no entry and later open the credentials dialog.
        for (AccountServerCredentialDto.ServerCredentialDto serverCredential : currentAccount.getServerCredentials()) {
            model.getAllServersToLogIn().add(serverCredential.getServerDto());
            if (!model.getTempCredentials().containsKey(serverCredential.getServerDto())) {
                if (serverCredential.getCredentialDto() != null) {
                    model.getTempCredentials()
                            .put(serverCredential.getServerDto(), serverCredential.getCredentialDto());
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Injection happens here, and accountLoader must already exist from attachView.
        EdsClientApplication.appComponent.inject(this);

        // The model is reset on every start, even when the account is not reloaded.
        model.reset();
        if (!accountLoaded) {
            accountLoader.loadAccount(accountId, this::onAccountReceived);
        }
    }

    private void onAccountReceived(AccountConfigDto accountConfigDto) {
        // Two-stage load: the account config first, then its summary with server credentials,
        // which goes to applyAccount.
        accountLoader.loadSummary(accountConfigDto, this::applyAccount);
    }

    private void applyAccount(AccountServerCredentialDto accountServerCredentialDto) {
        currentAccount = accountServerCredentialDto;

        // Needs at least one server credential; the iterator's next throws otherwise.
        ServerDto serverDto =
                currentAccount.getServerCredentials().iterator().next().getServerDto();
        model.putTempCredentials(serverDto, credentials);

        loadServersFromAccount();
        // The state is applied after the server list is filled and before accountLoaded is set.
        state.apply(this);
        accountLoaded = true;
    }

    @Override
    public void detachView() {
        // splashRepositoryImpl.refresh disposes its subscriptions, so a login finishing after
        // detach no longer reaches loginCallback.
        super.detachView();
        accountLoader.refresh();
        accountLoader = null;
        splashRepositoryImpl.refresh();
        splashRepositoryImpl = null;
    }

    @Override
    public void saveLogin() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Save login");

        SplashState newState = SplashState.LOGIN_SAVED;
        state = newState;
        newState.apply(this);
    }

    @Override
    public void setDefaultSettings() {
        // The task's result goes to settingsCallback; it needs an attached view for the host
        // activity.
        new DefaultProfileTask(getView().getHostActivity(), accountId, settingsCallback).execute();

        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Set default settings");
    }

    @Override
    public void completeSummary() {
        // The main screen is opened before the splash finishes.
        getView().showMainScreen();
        getView().finishSplash();
    }

    @Override
    public void checkClient() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Check client");

        SplashState newState = SplashState.CHECKED_GENERIC_CLIENT;
        state = newState;
        newState.apply(this);
    }

    @Override
    public void attachView(SplashView mvpView) {
        super.attachView(mvpView);
        // Both repositories are bound to the host activity and rebuilt on each attach, because
        // detachView discards them.
        accountLoader = new AccountRepositoryImpl(mvpView.getHostActivity());
        splashRepositoryImpl = new SplashRepositoryImpl(mvpView.getHostActivity());
    }

    @Override
    public void skipRemainingServers() {
        // Skips from the current index to the end. Example: four servers at index 1 mark servers
        // 1, 2 and 3 skipped, leaving index 4, so loginNextServer ends the logins.
        while (serverIndex < model.getAllServersToLogIn().size()) {
            skipCurrentServer();
        }
        loginNextServer();
    }

    @Override
    public void downloadSources() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Started download sources");
        GraphicsSyncTask task = new GraphicsSyncTask(sourcesCallback,
                getView().getHostActivity());
        task.execute();
    }

    private void loginNextServer() {
        // Either continues with the server at serverIndex or, once the cursor has passed the list,
        // stores and applies LAST_USERNAME_NOT_EQUAL.
        if (serverIndex < model.getAllServersToLogIn().size()) {
            loginCurrentServer();
        } else {
            SplashState newState = SplashState.LAST_USERNAME_NOT_EQUAL;
            state = newState;
            newState.apply(this);
        }
    }

    @Override
    public void setState(SplashState state) {
        // Lets outside code move the sequence to any step; the state is stored before apply, as in
        // the other transitions.
        this.state = state;
        state.apply(this);
    }

    @Override
    public void onCancel() {
        // Cancelling the credentials dialog abandons the whole splash, not just the one server.
        getView().hideProgressDialog();
        getView().finishSplash();
    }

    @Override
    public void fetchServerConfig() {
        // Configuration is fetched from the first logged server; at least one server must be
        // logged, or next() throws.
        Iterator<ServerDto> loggedServersIterator = model.getLoggedServers().iterator();
        ServerDto firstServer = loggedServersIterator.next();
        ServerConfigTask task = new ServerConfigTask(
                getView().getHostActivity().getApplicationContext(),
                model, firstServer, configCallback);
        task.execute();
    }

    /**
     * Starts the login to the server currently pointed by {@code serverIndex}.
     *
     * @param serverDto     - server data that will be used for login
     * @param credentialDto - the user credentials required for login
     */
    private void startLogin(final ServerDto serverDto, CredentialDto credentialDto) {
        if (credentialDto != null) {
            Logger2.setTag("SplashPresenterImpl");
            Logger2.debug(ServerUrlFormatter.describeWithLabel(serverDto,
                            "Started login to server, Username: %s, Account name: %s"),
                    credentialDto.getLogin(),
                    model.getLoggedConfiguration().getAccountConfig().getName());
        }

        // The status is reset before each attempt; loginCallback replaces it only for the first of
        // several servers.
        model.setMultiserverStatus(ConnectionController.MultiserverStatus.NO_NEEDED);

        // Makes the repository add the licence query. Example: three servers at index 0 gives
        // true, at index 1 false; a single server gives false.
        boolean isMultiserver =
                serverIndex == 0 && model.getAllServersToLogIn().size() > 1;

        splashRepositoryImpl.login(serverDto, credentialDto, loginCallback, isMultiserver);
    }

    private void loginCurrentServer() {
        List<ServerDto> allServersToLogIn = model.getAllServersToLogIn();
        // Does nothing when the list is missing or the cursor is past its end.
        if (allServersToLogIn != null && serverIndex < allServersToLogIn.size()) {
            ServerDto serverDto = allServersToLogIn.get(serverIndex);
            CredentialDto credentialDto = model.getTempCredentials().get(serverDto);
            // Three paths: shared credentials for all servers, a dialog when no temporary
            // credentials exist, or login with the stored ones.
            if (currentAccount.getAccountConfig().isAllServers()) {
                startLogin(serverDto, credentials);
            } else if (credentialDto == null) {
                // With no view attached no dialog appears, and the login waits until checkLogin or
                // retryLogin runs again.
                if (getView() != null) {
                    getView().askForCredentials(currentAccount.getAccountConfig().getName(),
                            serverDto.getServerName(), this);
                }
            } else {
                startLogin(serverDto, credentialDto);
            }
        }
    }

    @Override
    public void downloadTg() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Started download Tg");

        TechGroupDownloadTask task = new TechGroupDownloadTask(tgCallback,
                getView().getHostActivity().getApplicationContext());
        task.execute();
    }

    @Override
    public void checkLogin() {
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Check login");

        loginCurrentServer();
    }

    private void skipCurrentServer() {
        // The caller must keep serverIndex inside the list; get throws past its end.
        ServerDto serverDto = model.getAllServersToLogIn().get(serverIndex);
        Logger2.setTag("SplashPresenterImpl");
        Logger2.debug("Skipped [%s %s://%s:%s]",
                serverDto.getServerName(),
                serverDto.isUseHttps() ? "https" : "http",
                serverDto.getAddress(),
                serverDto.getPort());

        // Recording and then advancing keeps the skipped list and the cursor in step.
        model.addSkippedServer(serverDto);
        serverIndex++;
    }
}
