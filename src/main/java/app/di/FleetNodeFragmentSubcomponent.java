/*
 * Hands FleetNodeFragment its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls SearchItemSetters each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.FleetNodeFragment;
import app.bookmarks.SearchItemSetters;

public interface FleetNodeFragmentSubcomponent extends AndroidInjector<FleetNodeFragment> {
    abstract class Builder extends AndroidInjector.Builder<FleetNodeFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SearchItemSetters.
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
        public void seedInstance(FleetNodeFragment instance) {
        }

        @Override
        public FleetNodeFragmentSubcomponent build() {
            // setManager receives the component's ConnectionController, looked up anew on each
            // inject.
            return instance -> {
                SearchItemSetters.setManager(instance, AppModule.connectionController(component));
            };
        }
    }
}
