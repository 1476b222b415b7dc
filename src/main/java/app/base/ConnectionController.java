/*
 * Shared login state for several servers: temporary credentials, the servers to log in to, the
 * servers already logged in or skipped, and one cached auth token per server. getAuthToken2 checks
 * the cached token and, when needed, gets a new one synchronously through the login stream and
 * stores it. Callers must store credentials with putTempCredentials before a token can be
 * requested.
 */
package app.base;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.sync2.TaskResult;

import logging.Logger2;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

import pl.com.tt.android.edsclient.activity.DebugFlags;

import splash.SplashRepositoryImpl;

@Data
public class ConnectionController {
	/**
	 * Last configuration information that we logged to server
	 */
	private AccountServerCredentialDto loggedConfiguration;
	/**
	 * Insertion-ordered; requestToken looks up the credentials for a server here.
	 */
	private Map<ServerDto, CredentialDto> tempCredentials = new LinkedHashMap<>();
	private List<ServerDto> allServersToLogIn = new ArrayList<>();
	private Set<ServerDto> loggedServers = new LinkedHashSet<>();
	private Set<ServerDto> skippedOrWithLoginProblem = new HashSet<>();
	/**
	 * Token cache read by getAuthToken2 and by AuthTokenTask and written after each new login.
	 */
	private Map<ServerDto, String> serverAuthString = new HashMap<>();
	private MultiserverStatus multiserverStatus;

	public String requestToken(ServerDto server){
		// Blocks the calling thread until the login stream built from the server and its stored
		// credentials emits, then returns that emission's auth string.
		return SplashRepositoryImpl.buildLoginSingle(server, tempCredentials.get(server)).blockingFirst(null).getAuthString();
	}

	/**
	 * Swaps in new empty collections rather than clearing them. Collections obtained earlier
	 * through getters keep their old contents. loggedConfiguration and multiserverStatus are not
	 * reset.
	 */
	public void reset(){
		tempCredentials = new LinkedHashMap<>();
		allServersToLogIn = new ArrayList<>();
		loggedServers = new LinkedHashSet<>();
		skippedOrWithLoginProblem = new HashSet<>();
		serverAuthString = new HashMap<>();
	}

	public void putServerAuth(ServerDto server, String token){
		serverAuthString.put(server, token);
	}

	public void addSkippedServer(ServerDto skipped){
		skippedOrWithLoginProblem.add(skipped);
	}

	public void putTempCredentials(ServerDto server, CredentialDto credentialDto){
		tempCredentials.put(server, credentialDto);
	}

	/**
	 * Same contract as AuthTokenTask.propagateFailure: true on success, otherwise all four error
	 * slots are copied into taskResult.
	 */
	public boolean transferResult(TaskResult<?> taskResult, TaskResult<String> te) {
		if (te.isSuccess())
			return true;
		taskResult.setException(te.getException());
		taskResult.setApiError(te.getApiError());
		taskResult.setTimeoutError(te.getTimeoutError());
		taskResult.setIoError(te.getIoError());
		return false;
	}

	/**
	 * Unlike AuthTokenTask, this skips the new login when the check ended with an API error. For
	 * example, a cached token rejected with a WebServiceException sets only the timeout slot, so a
	 * new token is requested and stored. A ConnectionException sets the API slot instead, so the
	 * old token is returned with that error.
	 */
	public TaskResult<String> getAuthToken2(Context context, ServerDto server) {
		String token = getServerAuthString().get(server);
		TaskResult<String> taskResult = new TaskResult<>();
		try {
			// lets the checked exceptions below be caught
			if (false) {
				throw (LicenseException) null;
			}
			if (false) {
				throw (ConnectionException) null;
			}
			if (false) {
				throw (WebServiceException) null;
			}
			if (false) {
				throw (OperationCanceledException) null;
			}
			if (false) {
				throw (AuthenticatorException) null;
			}
			if (!tryLogin(context, server, token, taskResult) && !taskResult.hasApiError()){
				token = requestToken(server);
				serverAuthString.put(server, token);
			}
			// Errors are cleared only when a token exists and no API error is present, so an API
			// error always reaches the caller.
			if (token != null && !taskResult.hasApiError()) {
				taskResult.clearErrors();
			}
		} catch (LicenseException ex){
			taskResult.setIoError(ex);
			return taskResult;
		}catch (ConnectionException ex){
			taskResult.setApiError(ex);
			return taskResult;
		}catch (WebServiceException ex){
			taskResult.setTimeoutError(ex);
			return taskResult;
		}catch (OperationCanceledException e) {
			if (DebugFlags.enabled)
				Logger2.exception(e, "getAuthToken()");
		} catch (AuthenticatorException e) {
			if (DebugFlags.enabled)
				Logger2.exception(e, "getAuthToken()");
		} catch (Exception e) {
			if (DebugFlags.enabled)
				Logger2.exception(e, "getAuthToken()");
			if (e instanceof SocketTimeoutException) {
				throw e;
			}
		}
		taskResult.setResult(token);
		return taskResult;
	}

	private boolean tryLogin(Context context, ServerDto server, String token, TaskResult<?> taskResult) {
		try {
			RequestFactory.createRequest(context, server).checkToken(token);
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
	 * Returns the earliest added logged-in server, since the set keeps insertion order, or null
	 * when none has logged in.
	 */
	public ServerDto getFirstLoggedServer(){
		for (ServerDto serverList : loggedServers) {
			return serverList;
		}
		return null;
	}

	public List<ServerDto> getAllServersToLogIn() {
		return allServersToLogIn;
	}

	public enum MultiserverStatus {NO_NEEDED, LICENSE_VALID, NO_LICENSE_FOR_THE_FIRST_SERVER}
}
