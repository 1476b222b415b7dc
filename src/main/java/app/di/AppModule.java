/*
 * Supplies the three shared objects that the injectors in app.di hand out. Each method asks the
 * given AppComponent for the instance kept under a class key and passes a factory for when none
 * exists yet. The injectors call these methods while injecting, so every target filled from one
 * component draws on the same component store.
 */
package app.di;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;
import app.prefs.SharedPreferencesStore;
import app.scheduling.DefaultSchedulerProvider;
import app.scheduling.SchedulerProvider;

/**
 * The singletons of the application component, one of each per component: the session
 * (ConnectionController), the preferences and the schedulers.
 */
public final class AppModule {

    /**
     * No instances; every member is a static lookup taking the component explicitly.
     */
    private AppModule() {
    }

    public static ConnectionController connectionController(AppComponent component) {
        return component.singleton(ConnectionController.class, ConnectionController::new);
    }

    public static PreferenceStore preferenceStore(AppComponent component) {
        // The lambda captures the component and reads context() only when the factory runs, so the
        // store is built on the component's own context.
        return component.singleton(PreferenceStore.class, () -> new SharedPreferencesStore(component.context()));
    }

    public static SchedulerProvider schedulerProvider(AppComponent component) {
        return component.singleton(SchedulerProvider.class, DefaultSchedulerProvider::new);
    }
}
