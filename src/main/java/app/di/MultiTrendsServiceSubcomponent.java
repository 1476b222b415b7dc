/*
 * Gives a MultiTrendsServiceImpl its data source through MultiTrendsServiceInjector. build()
 * returns a lambda acting as inject. When run, it fetches the ConnectionController of the stored
 * component and hands it to injectDataSource.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.services.MultiTrendsServiceInjector;
import pl.com.tt.android.edsclient.services.MultiTrendsServiceImpl;

/**
 * Dagger-android injector that fills the injected members of MultiTrendsServiceImpl.
 */
public interface MultiTrendsServiceSubcomponent extends AndroidInjector<MultiTrendsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<MultiTrendsServiceImpl> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * MultiTrendsServiceInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded service is dropped; inject supplies the service instead.
         */
        @Override
        public void seedInstance(MultiTrendsServiceImpl instance) {
        }

        @Override
        public MultiTrendsServiceSubcomponent build() {
            return instance -> {
                // Only the ConnectionController is injected, resolved at call time. The service
                // gets no preference store here.
                MultiTrendsServiceInjector.injectDataSource(instance, AppModule.connectionController(component));
            };
        }
    }
}
