/*
 * Hands EventsServiceImpl its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls EventsServiceInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.services.EventsServiceImpl;
import app.services.EventsServiceInjector;

public interface EventsServiceSubcomponent extends AndroidInjector<EventsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<EventsServiceImpl> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * EventsServiceInjector.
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
        public void seedInstance(EventsServiceImpl instance) {
        }

        @Override
        public EventsServiceSubcomponent build() {
            // injectDataSource receives the component's ConnectionController, looked up anew on
            // each inject.
            return instance -> {
                EventsServiceInjector.injectDataSource(instance, AppModule.connectionController(component));
            };
        }
    }
}
