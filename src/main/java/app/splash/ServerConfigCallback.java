/*
 * Scans the first server's configuration pairs for the licence end and stores it on the presenter,
 * then asks for the default settings.
 */
package app.splash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import app.api.NameValue;
import app.sync2.ServerConfigTask;
import logging.Logger2;
import splash.SplashPresenterImpl;

/**
 * Takes the first server's configuration: the end of its mobile licence, if it names one (a
 * yyyy-MM-dd day, UTC), is kept for the expiry check; then the default profile is set.
 */
public class ServerConfigCallback extends SplashCallbackBase implements ServerConfigTask.ServerConfigListener {

    public ServerConfigCallback(SplashPresenterImpl presenter) {
        super(presenter);
    }

    @Override
    public void onConfigReceived(List<NameValue> entries) {
        for (NameValue entry : entries) {
            // The key is matched ignoring case; if several entries match, each parsed date
            // overwrites the last.
            if ("MobileLicenseValidTo".equalsIgnoreCase(entry.getKey())) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    presenter.licenseValidTo = format.parse(entry.getValue());
                } catch (ParseException e) {
                    Logger2.logException(e);
                }
            }
        }
        // Runs whether or not a date was found; onError only logs, so after an error the defaults
        // are not set here.
        presenter.setDefaultSettings();
    }

    @Override
    public void onError(Exception e) {
        Logger2.logException(e);
    }
}
