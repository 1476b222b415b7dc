/*
 * Runs a server connection test or a login off the main thread with RxJava and reports each stage
 * as a DataStatus posted to resultLiveData. Both entry points first call postStart, which posts
 * ON_START and raises the shared default request timeout. The success and error handlers then post
 * the final state through postResult or postError, which reset that timeout. A WebServiceException
 * is read as the server having answered, and any other error as a connection failure; the caller's
 * CompositeDisposable owns each subscription.
 */
package app.connection;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.CredentialDto;
import app.model.ServerDto;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.ConnectionState;

import splash.SplashRepositoryImpl;

public class ServerConnectionViewModel {

    @Inject
    public Context context;
    public MutableLiveData<DataStatus<SplashRepositoryImpl.LogToServerResult, ConnectionState>> resultLiveData =  new MutableLiveData<>();

    /**
     * Field injection through the application component fills context here, before connectTest or
     * login can build a request.
     */
    public ServerConnectionViewModel(){
        EdsClientApplication.appComponent.inject(this);
    }

    /**
     * The outcome is carried only by whether checkToken throws; the returned true is never read by
     * onConnectionTested.
     */
    private Boolean checkAuthentication(ServerDto server, ServerDto loggedToServer) throws ConnectionException, LicenseException, WebServiceException {
        RequestFactory.createRequest(context, server).checkToken("bad_auth_for_connection_test");

        //kiedy serwer zwróci bad password wyjątek zostanie rzucony
        return true;
    }

    private void onConnectionTested(Boolean result) {
        postResult(null, ConnectionState.ON_CONNECTED_TO_SERVER_ONLY);
    }

    /**
     * A WebServiceException means the server replied, so the test still counts as reaching the
     * server; any other failure is posted as ON_ERROR_CONNECTING.
     */
    private void onConnectionTestError(Throwable throwable) {
        if (throwable instanceof WebServiceException) {
            postResult(null,  ConnectionState.ON_CONNECTED_TO_SERVER_ONLY);
        } else {
            postError((Exception) throwable, ConnectionState.ON_ERROR_CONNECTING);
        }
    }

    /**
     * Runs the multiserver check against the login result and returns that same result unchanged;
     * a failure propagates as a checked exception into onLoginError.
     */
    public static SplashRepositoryImpl.LogToServerResult performLogin(ServerDto serverDto, CredentialDto credentialDto, SplashRepositoryImpl.LogToServerResult loginCredentialsResult) throws ConnectionException, LicenseException, WebServiceException {
        SplashRepositoryImpl.checkMultiserverSupport(serverDto, credentialDto, loginCredentialsResult);
        return loginCredentialsResult;
    }

    private void onLoggedIn(SplashRepositoryImpl.LogToServerResult result) {
        postResult(result, ConnectionState.ON_LOGGED_TO_SERVER);
    }

    /**
     * A WebServiceException is reported as a credentials error, and everything else as a
     * connection error.
     */
    private void onLoginError(Throwable throwable) {
        if (throwable instanceof WebServiceException) {
            postError((Exception) throwable, ConnectionState.ON_ERROR_LOGING_CREDENTIALS);
        } else {
            postError((Exception) throwable, ConnectionState.ON_ERROR_CONNECTING);
        }
    }



    public MutableLiveData<DataStatus<SplashRepositoryImpl.LogToServerResult, ConnectionState>> getResultLiveData() {
        return resultLiveData;
    }

    public final void postError(Exception exception, ConnectionState errorCode) {
        net.garrobex.RequestFactory.resetDefaultTimeout();
        resultLiveData.postValue(
                new DataStatus.Builder<SplashRepositoryImpl.LogToServerResult, ConnectionState>()
                        .exception(exception)
                        .downloadState(errorCode)
                        .build());
    }

    public final void postStart() {
        // Raises the process-wide default timeout for the attempt; only postResult and postError
        // reset it, so each path that ends a test or login goes through one of them.
        net.garrobex.RequestFactory.setDefaultTimeout(10_000);
        resultLiveData.postValue(
                new DataStatus.Builder<SplashRepositoryImpl.LogToServerResult, ConnectionState>()
                        .downloadState(ConnectionState.ON_START)
                        .build());
    }

    public final void postResult(SplashRepositoryImpl.LogToServerResult result, ConnectionState state) {
        net.garrobex.RequestFactory.resetDefaultTimeout();
        resultLiveData.postValue(
                new DataStatus.Builder<SplashRepositoryImpl.LogToServerResult, ConnectionState>()
                        .result(result)
                        .downloadState(state)
                        .build());
    }

    public void clearResult() {
        // Observers receive null after this, so they must handle a missing status.
        resultLiveData.postValue(null);
    }

    public void connectTest(CompositeDisposable disposable, ServerDto serverDto) {
        postStart();
        disposable.add(
                Observable.just(serverDto)
                        .subscribeOn(Schedulers.io())
                        .map(loggedToServer -> {
                           return checkAuthentication(serverDto, loggedToServer);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onConnectionTested, this::onConnectionTestError));
    }




    public void login(CompositeDisposable disposable, ServerDto serverDto, CredentialDto credentialDto) {
        postStart();
        disposable.add(
                SplashRepositoryImpl.buildLoginSingle(serverDto, credentialDto)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .map(loginResult ->  performLogin(serverDto, credentialDto, loginResult))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoggedIn, this::onLoginError));
    }
}
