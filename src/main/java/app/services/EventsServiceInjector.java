/*
 * Assigns the given ConnectionController straight into an EventsServiceImpl's dataSource field.
 */
package app.services;

import pl.com.tt.android.edsclient.services.EventsServiceImpl;

import app.base.ConnectionController;

public final class EventsServiceInjector {

    public static void injectDataSource(EventsServiceImpl service, ConnectionController d) {
        service.dataSource = d;
    }
}
