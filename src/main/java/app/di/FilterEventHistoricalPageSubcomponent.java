/*
 * Hands FilterEventHistoricalPageFragment its one member from AppComponent: build returns an
 * AndroidInjector lambda that calls FilterHistoricalBinder each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.page.event.historical.FilterEventHistoricalPageFragment;
import app.filter2.FilterHistoricalBinder;

public interface FilterEventHistoricalPageSubcomponent
        extends AndroidInjector<FilterEventHistoricalPageFragment> {
    abstract class Builder
            extends AndroidInjector.Builder<FilterEventHistoricalPageFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * FilterHistoricalBinder.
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
        public void seedInstance(FilterEventHistoricalPageFragment instance) {
        }

        @Override
        public FilterEventHistoricalPageSubcomponent build() {
            // setFragmentListener receives the component's ConnectionController, looked up inside
            // the lambda so each inject queries it anew.
            return instance -> {
                FilterHistoricalBinder.setFragmentListener(instance, AppModule.connectionController(component));
            };
        }
    }
}
