package app.sync2;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;

/**
 * Callbacks for connection, web service and license errors.
 */
public interface BaseListener {
	/**
	 * Each method receives one of the typed errors a TaskResult can carry.
	 */
	void onApiError(ConnectionException e);

	void onTimeoutError(WebServiceException e);

	void onIoError(LicenseException e);
}
