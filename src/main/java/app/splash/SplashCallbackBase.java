/*
 * Shared base for the splash callbacks. It holds the presenter they drive and gives empty API,
 * timeout and I/O error handlers, so subclasses override only their task-specific events.
 */
package app.splash;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;

import splash.SplashPresenterImpl;

import app.sync2.BaseListener;

public class SplashCallbackBase implements BaseListener {

    /**
     * Set once in the constructor; subclasses read it to change state or reach the view.
     */
    public final SplashPresenterImpl presenter;

    public SplashCallbackBase(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onApiError(ConnectionException ioException) {
        // nic nie rób
    }

    @Override
    public void onTimeoutError(WebServiceException timeoutException) {
        // nic nie rób
    }

    @Override
    public void onIoError(LicenseException licenseException) {
        // nic nie rób
    }
}
