/*
 * Base for background tasks that need a valid auth token for a server before doing their own work.
 * loadAuthToken first checks the token cached in the shared ConnectionController. Only when that
 * check fails and the task is not cancelled does it log in again with the server's temporary
 * credentials and cache the new token. Failures are sorted into the four error slots of a
 * TaskResult, which subclasses can copy into their own result with propagateFailure. The
 * controller must be set before loadAuthToken runs, either by a subclass or through
 * AuthTaskAccessor.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.account.StringRequestTask;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.exceptions.ImportException;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.CurrentAccount;
import app.report.ServerUrlFormatter;
import app.sync2.TaskResult;

import logging.Logger2;

public abstract class AuthTokenTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected ConnectionController connectionController;
	/**
	 * Package-private so AuthTaskAccessor can replace it after construction; it is used to build
	 * the token-check request.
	 */
	@SuppressLint("StaticFieldLeak")
	Context context;

	/**
	 * Chooses the HTTP or HTTPS account from the server's useHttps flag and passes its scheme, the
	 * port as text, the address, then password and login to StringRequestTask; the token is
	 * whatever call() returns, possibly null.
	 */
	private String performLogin(ServerDto presentServer, CredentialDto credentialsToPresentServer) throws ConnectionException, LicenseException, WebServiceException {
		String result = null;
		boolean isHttp = !presentServer.isUseHttps();
		final CurrentAccount account;
		account = isHttp ? CurrentAccount.HTTP : CurrentAccount.HTTPS;
		Logger2.section("AbstractAuthAsync");
		Logger2.info(ServerUrlFormatter.describeWithLabel(presentServer, "Performing login"));
		result = new StringRequestTask(account.getScheme(), String.valueOf(presentServer.getPort()),
				presentServer.getAddress(), credentialsToPresentServer.getPassword(), credentialsToPresentServer.getLogin()).call();
		return result;
	}

	/**
	 * Any failure is recorded in taskResult rather than thrown: WebServiceException goes to the
	 * timeout slot, ConnectionException to the API slot, LicenseException to the IO slot, and
	 * anything else to the general exception slot.
	 */
	private boolean validateToken(String token, ServerDto presentServer, TaskResult<?> taskResult) {
		try {
			RequestFactory.createRequest(context, presentServer).checkToken(token);
			return true;
		} catch (WebServiceException e) {
			taskResult.setTimeoutError(e);
		} catch (ConnectionException e) {
			taskResult.setApiError(e);
		} catch (LicenseException e1) {
			taskResult.setIoError(e1);
		} catch (Exception e3) {
			taskResult.setException(e3);
		}
		return false;
	}

	/**
	 * Returns the authentication token for the given server, logging in again when the stored token is not valid.
	 * @param presentServer server to authenticate with
	 * @return outcome of the operation
	 */
	protected TaskResult<String> loadAuthToken(ServerDto presentServer){
		// Null when no token has been cached for this server yet; the check below then decides
		// whether a login is needed.
		String token = connectionController.getServerAuthString().get(presentServer);

		TaskResult<String> taskResult = new TaskResult<>();
		try {
			// lets the checked exception below be caught
			if (false) {
				throw (ImportException) null;
			}
			boolean isValid = validateToken(token, presentServer, taskResult);
			// If the task was cancelled, no login is attempted, so the result keeps the old token
			// and any errors from the failed check.
			if (!isValid && ! isCancelled()){
				CredentialDto credentialsToPresentServer = connectionController.getTempCredentials().get(presentServer);
				token = performLogin(presentServer, credentialsToPresentServer);
				connectionController.putServerAuth(presentServer, token);
			}
			// Drops the errors left by a failed check once a fresh login produced a token; a null
			// token keeps them so the caller sees why.
			if (token != null) {
				taskResult.clearErrors();
			}
		} catch (ImportException e) {
			taskResult.setException(e);
			return taskResult;
		} catch (LicenseException ex){
			taskResult.setIoError(ex);
			return taskResult;
		}catch (ConnectionException ex){
			taskResult.setApiError(ex);
			return taskResult;
		}
		catch (WebServiceException ex){
			taskResult.setTimeoutError(ex);
			return taskResult;
		}
		catch (Exception e) {
			Logger2.section("AbstractAuthAsync");
			Logger2.error(ServerUrlFormatter.describeWithLabel(presentServer, "Error while get auth token"));
			Logger2.section("AbstractAuthAsync");
			Logger2.exception(e);
		}
		taskResult.setResult(token);
		return taskResult;
	}

	/**
	 * Returns true when te succeeded and leaves taskResult untouched; otherwise copies all four
	 * error slots into taskResult and returns false so the caller can stop.
	 */
	protected boolean propagateFailure(TaskResult<?> taskResult, TaskResult<String> te) {
		if (te.isSuccess())
			return true;
		taskResult.setException(te.getException());
		taskResult.setApiError(te.getApiError());
		taskResult.setTimeoutError(te.getTimeoutError());
		taskResult.setIoError(te.getIoError());
		return false;
	}

	public AuthTokenTask(Context context){
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}
}
