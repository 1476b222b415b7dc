/*
 * Hands EventFilterActivity its members from AppComponent: build returns an AndroidInjector lambda
 * that calls static setters on EventFilterAccess each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;
import app.filter.EventFilterAccess;

public interface EventFilterActivitySubcomponent extends AndroidInjector<EventFilterActivity> {
    abstract class Builder extends AndroidInjector.Builder<EventFilterActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * EventFilterAccess.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Keeps nothing from the seeded instance, since the lambda receives its target directly.
         */
        @Override
        public void seedInstance(EventFilterActivity instance) {
        }

        @Override
        public EventFilterActivitySubcomponent build() {
            // AppModule is asked inside the lambda, so each inject queries the component anew:
            // setFilter gets the ConnectionController, setCallback the preference store.
            return instance -> {
                EventFilterAccess.setFilter(instance, AppModule.connectionController(component));
                EventFilterAccess.setCallback(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
