/*
 * Assigns the given ConnectionController straight into a MultiTrendsServiceImpl's serverManager
 * field.
 */
package app.services;

import pl.com.tt.android.edsclient.services.MultiTrendsServiceImpl;

import app.base.ConnectionController;

public final class MultiTrendsServiceInjector {

    public static void injectDataSource(MultiTrendsServiceImpl service, ConnectionController m) {
        service.serverManager = m;
    }
}
