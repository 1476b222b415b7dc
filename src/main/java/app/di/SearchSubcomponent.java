/*
 * Hands SearchActivity seven members: the component's scheduler provider, ConnectionController and
 * preference store, plus four loaders that are newly constructed on each inject call.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SearchActivity;
import pl.com.tt.android.edsclient.activity.SearchActivityInjector;

public interface SearchSubcomponent extends AndroidInjector<SearchActivity> {
    abstract class Builder extends AndroidInjector.Builder<SearchActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SearchActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Nothing is seeded; the target arrives as the lambda argument.
         */
        @Override
        public void seedInstance(SearchActivity instance) {
        }

        @Override
        public SearchSubcomponent build() {
            // The NetworkStateFactory and LocationHelperFactory calls add a null check, while
            // setRouter and setModel take a FleetNodeLoader and an EventListLoader straight from
            // ProvidersModule without one.
            return instance -> {
                SearchActivityInjector.setFilter(instance, AppModule.schedulerProvider(component));
                SearchActivityInjector.setPresenter(instance, AppModule.connectionController(component));
                SearchActivityInjector.setRouter(instance, ProvidersModule.provideSyncHelper());
                SearchActivityInjector.setDataSource(instance, NetworkStateFactory.provideNetworkState());
                SearchActivityInjector.setModel(instance, ProvidersModule.provideClock());
                SearchActivityInjector.setController(instance, LocationHelperFactory.provideLocationHelper());
                SearchActivityInjector.setNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
