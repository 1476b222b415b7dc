/*
 * Fills a CycleTrendActivity by writing its fields directly instead of going through a helper
 * class. build() returns a lambda injector that looks up the ConnectionController and
 * PreferenceStore from AppModule when it runs.
 */
package app.di;

import dagger.android.AndroidInjector;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

/**
 * Dagger-android injector that fills the injected members of CycleTrendActivity: the session and
 * the preferences.
 */
public interface CycleTrendSubcomponent extends AndroidInjector<CycleTrendActivity> {
    abstract class Builder extends AndroidInjector.Builder<CycleTrendActivity> {}

    /**
     * Holds the component so the lookups are deferred to inject time.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(CycleTrendActivity instance) {
        }

        @Override
        public CycleTrendSubcomponent build() {
            return instance -> {
                // These are direct field writes, so dataStore and preferences must be visible from
                // app.di. dataStore receives the ConnectionController.
                instance.dataStore = AppModule.connectionController(component);
                instance.preferences = AppModule.preferenceStore(component);
            };
        }
    }
}
