/*
 * Hands SearchFragment its one member from AppComponent: build returns an AndroidInjector lambda
 * that calls SearchFragmentSetters each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.SearchFragment;
import app.bookmarks.SearchFragmentSetters;

public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {
    abstract class Builder extends AndroidInjector.Builder<SearchFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SearchFragmentSetters.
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
        public void seedInstance(SearchFragment instance) {
        }

        @Override
        public SearchFragmentSubcomponent build() {
            // setFleetManager receives the component's ConnectionController, looked up anew on
            // each inject.
            return instance -> {
                SearchFragmentSetters.setFleetManager(instance, AppModule.connectionController(component));
            };
        }
    }
}
