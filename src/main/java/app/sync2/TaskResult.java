/*
 * Carries either a value or one of several typed errors, plus an optional message, from a task's
 * background step to its UI-thread step. isSuccess is true only when every error field is null,
 * whether or not a result is set. Result and exception are set independently, so one instance can
 * hold both. sslException and serverError have no setters and can only be assigned through the
 * public fields.
 */
package app.sync2;

import javax.net.ssl.SSLHandshakeException;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.exceptions.ImportException;

/**
 * Task result simple container.
 */
public class TaskResult<ResultType> {

	public ConnectionException apiError;
	public LicenseException ioError;
	public SSLHandshakeException sslException;
	public WebServiceException timeoutError;
	public ResultType result;
	public Exception exception;
	public ImportException serverError;
	public String message;

	/**
	 * Clears every error field but keeps the result and the message.
	 */
	public void clearErrors() {
		sslException = null;
		timeoutError = null;
		apiError = null;
		ioError = null;
		exception = null;
		serverError = null;
	}

	public String getMessage() {
		return message;
	}

	public ConnectionException getApiError() {
		return apiError;
	}

	public Exception getException() {
		return exception;
	}

	public LicenseException getIoError() {
		return ioError;
	}

	public ImportException getServerError() {
		return serverError;
	}

	public ResultType getResult() {
		return result;
	}

	public WebServiceException getTimeoutError() {
		return timeoutError;
	}

	public boolean hasApiError() {
		return apiError != null;
	}

	public boolean hasException() {
		return exception != null;
	}

	public boolean hasIoError() {
		return ioError != null;
	}

	public boolean hasServerError() {
		return serverError != null;
	}

	public boolean hasTimeoutError() {
		return timeoutError != null;
	}

	/**
	 * sslException counts as a failure here, even though it has no getter.
	 */
	public boolean isSuccess() {
		return exception == null && timeoutError == null && apiError == null && serverError == null && ioError == null
				&& sslException == null;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setApiError(ConnectionException apiError) {
		this.apiError = apiError;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setIoError(LicenseException ioError) {
		this.ioError = ioError;
	}

	public void setResult(ResultType result) {
		this.result = result;
	}

	public void setTimeoutError(WebServiceException timeoutError) {
		this.timeoutError = timeoutError;
	}

}
