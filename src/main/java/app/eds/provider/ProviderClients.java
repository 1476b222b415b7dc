/*
 * Lazily acquires and caches ContentProviderClient handles for the app's providers and returns
 * each provider's in-process object, cast to its interface. Each getter acquires its client on
 * first use through the application context's resolver, using the interface's AUTHORITY constant.
 * The client is then reused until releaseClients releases every held client and nulls the fields;
 * the next getter call acquires a fresh one.
 */
package app.eds.provider;

import android.content.ContentProviderClient;
import android.content.Context;

import pl.com.tt.android.edsclient.provider.HistoricalPointsProvider;

public class ProviderClients {

    public ContentProviderClient modelClient;
    public ContentProviderClient providerClient;
    public ContentProviderClient spareClient;
    public ContentProviderClient trendsClient;
    public ContentProviderClient settingsClient;
    public Context context;

    public ProviderClients(Context applicationContext) {
        // Keeps the application context, not the one passed in, so holding this object does not
        // hold on to a shorter-lived context.
        context = applicationContext.getApplicationContext();
    }

    public HistoricalPointsProvider getProvider() {
        if (providerClient == null) {
            providerClient = context.getContentResolver()
                    .acquireContentProviderClient(HistoricalPointsProvider.authorityPrefix);
        }
        // If no provider answers the authority, the field stays null and this line throws
        // NullPointerException, as in the other getters; the next call tries to acquire again.
        return (HistoricalPointsProvider)providerClient.getLocalContentProvider();
    }

    public ModelContentProvider getModelProvider() {
        if (modelClient == null) {
            modelClient = context.getContentResolver().acquireContentProviderClient(ModelContentProvider.AUTHORITY);
        }
        return (ModelContentProvider) modelClient.getLocalContentProvider();
    }

    public SettingsContentProvider getSettingsProvider() {
        if (settingsClient == null) {
            settingsClient = context.getContentResolver().acquireContentProviderClient(SettingsContentProvider.AUTHORITY);
        }
        return (SettingsContentProvider) settingsClient.getLocalContentProvider();
    }

    public TrendsContentProvider getTrendsProvider() {
        if (trendsClient == null) {
            trendsClient = context.getContentResolver().acquireContentProviderClient(TrendsContentProvider.AUTHORITY);
        }
        return (TrendsContentProvider) trendsClient.getLocalContentProvider();
    }

    /**
     * release is the older, deprecated way to close a client, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public void releaseClients() {
        if (modelClient != null) {
            modelClient.release();
            modelClient = null;
        }
        if (providerClient != null) {
            providerClient.release();
            providerClient = null;
        }
        if (spareClient != null) {
            spareClient.release();
            spareClient = null;
        }
        if (trendsClient != null) {
            trendsClient.release();
            trendsClient = null;
        }
        if (settingsClient != null) {
            settingsClient.release();
            settingsClient = null;
        }
    }

}
