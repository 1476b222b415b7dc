/*
 * Hands PointsServiceImpl two members from AppComponent: build returns an AndroidInjector lambda
 * that calls static setters on PointsServiceInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import app.services.PointsServiceInjector;

public interface PointsServiceSubcomponent extends AndroidInjector<PointsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<PointsServiceImpl> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointsServiceInjector.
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
        public void seedInstance(PointsServiceImpl instance) {
        }

        @Override
        public PointsServiceSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectQuery gets the
            // scheduler provider, injectDataSource the ConnectionController.
            return instance -> {
                PointsServiceInjector.injectQuery(instance, AppModule.schedulerProvider(component));
                PointsServiceInjector.injectDataSource(instance, AppModule.connectionController(component));
            };
        }
    }
}
