/*
 * Hands GraphicsFilterActivity its members from AppComponent: build returns an AndroidInjector
 * lambda that calls static setters on GraphicsFilterAccess each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity;
import app.filter.GraphicsFilterAccess;

public interface GraphicsFilterSubcomponent extends AndroidInjector<GraphicsFilterActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsFilterActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GraphicsFilterAccess.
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
        public void seedInstance(GraphicsFilterActivity instance) {
        }

        @Override
        public GraphicsFilterSubcomponent build() {
            // The component is queried inside the lambda on each inject: setFilter gets the
            // ConnectionController, setCallback the preference store.
            return instance -> {
                GraphicsFilterAccess.setFilter(instance, AppModule.connectionController(component));
                GraphicsFilterAccess.setCallback(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
