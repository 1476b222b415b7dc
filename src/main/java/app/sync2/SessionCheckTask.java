/*
 * Checks whether a stored session matches an account and user, then renews the account's token and
 * updates the stored credentials. doInBackground compares the provider's current name with
 * username and its sync token with the account's address and id. It sets that boolean as the
 * result and then fetches a fresh token. If the token fetch fails, the task returns the boolean
 * together with the failure. On success it stores the token, adds the account to the logged
 * accounts, and saves or removes credentials depending on the last response status.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.CredentialDto;
import app.model.ServerDto;
import splash.SplashRepositoryImpl;

public class SessionCheckTask extends BaseTask<Void, Void, TaskResult<Boolean>> {


    public final SessionCheckListener listener;
    public ServerDto account;
    public String username;
    public SplashRepositoryImpl splashRepository;

    public SessionCheckTask(Context context, ConnectionController connection, ServerDto account, String username, SessionCheckListener listener) {
        super(context, connection);
        // Created once per task and released at the end of doInBackground, so the repository
        // serves a single run.
        this.splashRepository = new SplashRepositoryImpl(context);
        this.listener = listener;
        this.username = username;
        this.account = account;
    }

    @Override
    public TaskResult<Boolean> doInBackground(Void... params) {
        TaskResult<Boolean> result = new TaskResult<>();
        ProviderClients clients = null;
        try {
            clients = new ProviderClients(contextRef.get());

            ModelContentProvider provider = clients.getModelProvider();

            // The expected sync token joins address and id with a pipe; for example, address
            // "host" and id 7 give "host|7".
            String storedInstanceId = account.getAddress() + "|" + account.getId();
            String instanceId = provider.getCurrentName();

            // Both parts must match: the stored name must equal username, and the stored sync
            // token must equal storedInstanceId.
            boolean sessionExists = username.equals(instanceId) && storedInstanceId.equals(provider.getSyncToken());

            // Set before the token fetch, so a returned result carries this boolean even when an
            // error is set below.
            result.setResult(sessionExists);

            TaskResult<String> tokenResult = techGroupRepository.fetchToken(contextRef.get(), account);

            // Only the first error kind found is copied, checked in the order io, api, timeout,
            // then general exception.
            if (!tokenResult.isSuccess()) {
                if (tokenResult.hasIoError()) {
                    result.setIoError(tokenResult.getIoError());
                    return result;
                } else if (tokenResult.hasApiError()) {
                    result.setApiError(tokenResult.getApiError());
                    return result;
                } else if (tokenResult.hasTimeoutError()) {
                    result.setTimeoutError(tokenResult.getTimeoutError());
                    return result;
                } else {
                    result.setException(tokenResult.getException());
                    return result;
                }
            }

            techGroupRepository.storeToken(account, tokenResult.getResult());

            techGroupRepository.getLoggedAccounts().add(account);

            CredentialDto credentialDto = techGroupRepository.getCredentials().get(account);
            // The last response status decides whether this account's credentials are saved or
            // removed.
            if (techGroupRepository.getLastResponse().getStatus().isReady()) {
                splashRepository.saveCredentialsSync(techGroupRepository.getLastResponse(), account, credentialDto);
            } else {
                splashRepository.removeCredentialsSync(techGroupRepository.getLastResponse());
            }
        } catch (Exception e) {
            // Any exception thrown from the provider or repository steps ends up here; the finally
            // block still releases both resources.
            result.setException(e);
            return result;
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
            if (splashRepository != null) {
                splashRepository.release();
            }
        }

        return result;
    }


    @Override
    public void onPostExecute(TaskResult<Boolean> result) {
        // After the dispatch contextRef is cleared, so no more work that needs the context can
        // follow on this task.
        if (result == null) {
            listener.onCancelled4();
        } else if (result.isSuccess()) {
            listener.onValidated(result.getResult());
        } else if (result.hasIoError()) {
            listener.onIoError(result.getIoError());
        } else if (result.hasApiError()) {
            listener.onApiError(result.getApiError());
        } else if (result.hasTimeoutError()) {
            listener.onTimeoutError(result.getTimeoutError());
        } else if (result.hasException()) {
            listener.onError(result.getException());
        }
        contextRef.clear();
    }


    public interface SessionCheckListener extends BaseListener {

        void onStarted();

        void onError(Exception ex);

        void onValidated(boolean result);

        void onCancelled4();
    }

    @Override
    public void onCancelled() {
        listener.onCancelled4();
    }

    @Override
    public void onPreExecute() {
        listener.onStarted();
    }
}
