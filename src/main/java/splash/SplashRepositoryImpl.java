/*
 * Carries out the network login and credential storage for the splash presenter with RxJava 2.
 * login runs the credential request on an io thread, optionally follows it with the multiserver
 * licence query on the same thread, and reports to LoginCallback on the Android main thread.
 * saveCredentials and removeCredentials run their settings-provider calls on io and just log the
 * outcome. Every subscription goes into one CompositeDisposable, so refresh cancels all pending
 * work and releases the provider clients; anything added afterwards is disposed at once.
 */
package splash;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import app.account.ResultRequestTask;
import app.account.StringRequestTask;
import app.api.NameValue;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import logging.Logger2;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.CurrentAccount;
import app.report.ServerUrlFormatter;
import lombok.Data;

import java.util.List;

public class SplashRepositoryImpl implements SplashRepository {

    /**
     * Taken from providerClients, whose clients refresh releases.
     */
    private final SettingsContentProvider settingsProvider;
    private final ProviderClients providerClients;

    /**
     * Holds every login and credential subscription; once disposed in refresh, any subscription
     * added later is disposed immediately.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SplashRepositoryImpl(Context context) {
        providerClients = new ProviderClients(context);
        settingsProvider = providerClients.getSettingsProvider();
    }

    /**
     * defer delays performLogin until subscription, so the blocking request runs on the scheduler
     * chosen by subscribeOn rather than on the caller's thread.
     */
    public static Observable<LogToServerResult> buildLoginSingle(ServerDto serverDto,
                                                              CredentialDto credentialDto) {
        return Observable.defer(
                () -> performLogin(serverDto, credentialDto)
        );
    }

    /**
     * fromCallable also runs lazily on subscription; a null return is delivered as an error, which
     * reaches logRemoveError.
     */
    private static Observable<Long> buildRemoveSingle(SettingsContentProvider provider,
                                                  AccountServerCredentialDto accountServerCredentialDto) {
        return Observable.fromCallable(
                () -> {
                    return removeCredentialsNow(provider, accountServerCredentialDto);
                });
    }

    /**
     * insertRow runs inside the deferred supplier; if it returns null, Observable.just throws, and
     * defer passes that on as an error to logSaveError.
     */
    private static Observable<Long> buildSaveSingle(SettingsContentProvider provider,
                                                AccountServerCredentialDto accountServerCredentialDto,
                                                ServerDto server, CredentialDto credentialDto) {
        return Observable.defer(
                () -> saveCredentialsNow(provider, accountServerCredentialDto, server, credentialDto)
        );
    }

    /**
     * Picks the scheme from isUseHttps, sends login and password, and wraps the returned auth
     * string in a result whose multiserverEnabled stays false. Any exception thrown by the request
     * becomes an error of the deferred Observable and reaches notifyLoginError.
     */
    private static ObservableSource<LogToServerResult> performLogin(ServerDto serverDto,
                                                          CredentialDto credentialDto) throws ConnectionException, LicenseException, WebServiceException {
        final CurrentAccount currentAccount =
                serverDto.isUseHttps() ? CurrentAccount.HTTPS : CurrentAccount.HTTP;

        Logger2.setTag("SplashRepository");
        Logger2.debug("%s Performing login, account name - %s",
                ServerUrlFormatter.describeServer(serverDto), credentialDto.getLogin());


        StringRequestTask accountRequestTask = new StringRequestTask(currentAccount.getScheme(),
                String.valueOf(serverDto.getPort()), serverDto.getAddress(),
                credentialDto.getPassword(), credentialDto.getLogin());

        LogToServerResult result = new LogToServerResult();
        // This auth string is what the presenter stores and what checkMultiserverSupport sends
        // with its query.
        result.authString = accountRequestTask.call();

        Logger2.setTag("SplashRepository");
        Logger2.info("%s auth token for server received",
                ServerUrlFormatter.describeServer(serverDto));

        return Observable.just(result);
    }

    public void removeCredentialsSync(AccountServerCredentialDto accountServerCredentialDto) {
        Long saveResult = settingsProvider.getValue(accountServerCredentialDto
                .getAccountConfig().getId());
    }

    private static Long removeCredentialsNow(SettingsContentProvider provider,
                                              AccountServerCredentialDto accountServerCredentialDto) {
        return provider.getValue(accountServerCredentialDto
                .getAccountConfig().getId());
    }

    /**
     * Blocking form of saveCredentials that runs on the caller's thread; it logs and swallows any
     * exception and does not return the insert result.
     */
    public void saveCredentialsSync(AccountServerCredentialDto accountServerCredentialDto,
                                    ServerDto server,
                                    CredentialDto credentialDto) {
        try {
            Long saveResult = settingsProvider.insertRow(accountServerCredentialDto
                    .getAccountConfig().getId(), server.getId(), credentialDto);

            Logger2.setTag("SplashRepository");
            Logger2.debug("%s Inserted user credentials for account %s",
                    ServerUrlFormatter.describeServer(server),
                    accountServerCredentialDto
                            .getAccountConfig().getName());
        } catch (Exception e) {
            Logger2.setTag("SplashRepository");
            Logger2.error("%s Error while saving credentails for :  %s",
                    ServerUrlFormatter.describeServer(server),
                    accountServerCredentialDto.getAccountConfig().getName());
            Logger2.logException(e);
        }
    }

    private static ObservableSource<Long> saveCredentialsNow(SettingsContentProvider provider,
                                                   AccountServerCredentialDto accountServerCredentialDto,
                                                   ServerDto server, CredentialDto credentialDto) {
        return Observable.just(provider.insertRow(accountServerCredentialDto
                .getAccountConfig().getId(), server.getId(), credentialDto));
    }

    @Override
    public void refresh() {
        // Disposal keeps results from reaching the callbacks; the clients are released on every
        // call.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        providerClients.releaseClients();
    }

    @Override
    public void saveCredentials(AccountServerCredentialDto accountServerCredentialDto,
                                final ServerDto server, CredentialDto credentialDto) {

        // The insert runs on io and only logging happens on the main thread; the presenter does
        // not wait for the save.
        disposables.add(buildSaveSingle(settingsProvider, accountServerCredentialDto, server,
                credentialDto).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        id -> logCredentialsSaved(server, accountServerCredentialDto, id),
                        error -> logSaveError(server, accountServerCredentialDto, error)));
    }

    @Override
    public void removeCredentials(AccountServerCredentialDto accountServerCredentialDto) {
        // Same io/main split as saveCredentials; the outcome is logged and not reported to the
        // caller.
        disposables.add(buildRemoveSingle(settingsProvider, accountServerCredentialDto)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        id -> logCredentialsRemoved(accountServerCredentialDto, id),
                        error -> logRemoveError(accountServerCredentialDto, error)));
    }

    private static void logCredentialsSaved(final ServerDto server, AccountServerCredentialDto accountServerCredentialDto, Long saveResult) {
        Logger2.setTag("SplashRepository");
        Logger2.debug("%s Inserted user credentials for account %s",
                ServerUrlFormatter.describeServer(server),
                accountServerCredentialDto
                        .getAccountConfig().getName());
    }

    private static void logSaveError(final ServerDto server, AccountServerCredentialDto accountServerCredentialDto,
                                     Throwable error) {
        Logger2.setTag("SplashRepository");
        Logger2.error("%s Error while saving credentails for :  %s",
                ServerUrlFormatter.describeServer(server),
                accountServerCredentialDto.getAccountConfig().getName());
        Logger2.logException(error);
    }

    @Override
    public void login(final ServerDto serverDto,
                      final CredentialDto credentialDto,
                      final LoginCallback callback, boolean isMultiserver) {
        // map sits before observeOn, so the licence query runs on the io thread right after the
        // login; placed after observeOn it would put a network call on the main thread. An
        // exception from either request skips the success path and goes to notifyLoginError.
        disposables.add(buildLoginSingle(serverDto, credentialDto)
                .subscribeOn(Schedulers.io())
                .map(result -> applyMultiserverLicense(isMultiserver, serverDto, credentialDto, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyLoginSuccess(callback, serverDto, credentialDto, result),
                        error -> notifyLoginError(serverDto, callback, error)));
    }

    /**
     * RxJava's map function may throw checked exceptions, so licence failures become stream
     * errors; non-multiserver logins pass through unchanged with multiserverEnabled false.
     */
    private static LogToServerResult applyMultiserverLicense(boolean isMultiserver, ServerDto serverDto, CredentialDto credentialDto,
                                             LogToServerResult result)
            throws ConnectionException, LicenseException, WebServiceException {
        if (isMultiserver) {
            checkMultiserverSupport(serverDto, credentialDto, result);
        }
        return result;
    }

    /**
     * Runs on the main thread because of observeOn in login.
     */
    private static void notifyLoginSuccess(LoginCallback callback, ServerDto serverDto, CredentialDto credentialDto,
                                    LogToServerResult result) {
        callback.onLoginSuccess(serverDto, credentialDto, result);
    }

    /**
     * Logs the failure and forwards it to the callback, which decides whether to skip or abort.
     */
    private static void notifyLoginError(ServerDto serverDto, LoginCallback callback, Throwable error) {
        Logger2.setTag("SplashRepository");
        Logger2.error("%s Error while saving account-server conf", serverDto);
        Logger2.logException(error);
        callback.onLoginError(serverDto, error);
    }

    private static void logCredentialsRemoved(AccountServerCredentialDto accountServerCredentialDto, Long saveResult) {
        Logger2.setTag("SplashRepository");
        Logger2.debug("Removed user credentials for account %s",
                accountServerCredentialDto.getAccountConfig().getName());
    }

    private static void logRemoveError(AccountServerCredentialDto accountServerCredentialDto, Throwable error) {
        Logger2.setTag("SplashRepository");
        Logger2.error("Error while removing credentails for :  %s",
                accountServerCredentialDto.getAccountConfig().getName());
        Logger2.logException(error);
    }

    /**
     * Called on the Android main thread; at most one method fires per login, none if the
     * subscription was disposed first.
     */
    public interface LoginCallback {

        void onLoginSuccess(ServerDto serverDto, CredentialDto credentialDto,
                            LogToServerResult logToServerResult);

        void onLoginError(ServerDto serverDto, Throwable throwable);
    }

    /**
     * Sends a second request authorised with the password and the login's auth string, and reads
     * the name-value pairs it returns. result.multiserverEnabled is reset to false and set true
     * when any pair has key MultiServerConnectivity, in any case, with value yes or true.
     */
    public static void checkMultiserverSupport(ServerDto serverDto, CredentialDto credentialDto,
                                               LogToServerResult result)
            throws ConnectionException, LicenseException, WebServiceException {

        final CurrentAccount currentAccount =
                serverDto.isUseHttps() ? CurrentAccount.HTTPS : CurrentAccount.HTTP;

        ResultRequestTask resultRequestTask = new ResultRequestTask(currentAccount.getScheme(),
                String.valueOf(serverDto.getPort()), serverDto.getAddress(),
                credentialDto.getPassword(), result.authString);

        final List<NameValue> nameValueList = resultRequestTask.call().getElements();

        result.multiserverEnabled = false;

        // Example: (multiserverconnectivity, YES) enables it; (MultiServerConnectivity, 1) leaves
        // it false; an empty list leaves it false.
        for (NameValue nameValue : nameValueList) {
            if (nameValue.getKey().equalsIgnoreCase("MultiServerConnectivity") &&
                (nameValue.getValue().equalsIgnoreCase("yes") || nameValue.getValue().equalsIgnoreCase("true"))) {
                result.multiserverEnabled = true;
            }
        }
    }

    @Data
    public static class LogToServerResult {
        private String authString;
        private boolean multiserverEnabled;

        @Override
        public String toString() {
            return "SplashRepository.LogToServerResult(authString=" + getAuthString()
                    + ", multiserverEnabled=" + isMultiserverEnabled() + ")";
        }
    }
}
