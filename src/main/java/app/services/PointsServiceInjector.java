/*
 * Assigns a SchedulerProvider and a ConnectionController straight into a PointsServiceImpl's
 * scheduler and serverManager fields, each through its own static method.
 */
package app.services;

import pl.com.tt.android.edsclient.services.PointsServiceImpl;

import app.scheduling.SchedulerProvider;

import app.base.ConnectionController;

/**
 * Dependency injector for Points service.
 */
public final class PointsServiceInjector {

    public static void injectQuery(PointsServiceImpl service, SchedulerProvider s) {
        service.scheduler = s;
    }

    public static void injectDataSource(PointsServiceImpl service, ConnectionController m) {
        service.serverManager = m;
    }
}
