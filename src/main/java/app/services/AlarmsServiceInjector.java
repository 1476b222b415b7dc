/*
 * Assigns the given ConnectionController straight into an AlarmsServiceImpl's dataSource field.
 */
package app.services;

import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;

import app.base.ConnectionController;

public final class AlarmsServiceInjector {

    public static void injectDataSource(AlarmsServiceImpl service, ConnectionController d) {
        service.dataSource = d;
    }
}
