/*
 * Injects a PointFilterActivity through PointFilterAccess. build() returns a lambda that, each
 * time it runs, sets the filter to the component's ConnectionController and the callback to its
 * PreferenceStore. Both lookups happen at inject time.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.filter.PointFilterAccess;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;

/**
 * Dagger-android injector that fills the injected members of PointFilterActivity.
 */
public interface PointFilterSubcomponent extends AndroidInjector<PointFilterActivity> {
    abstract class Builder extends AndroidInjector.Builder<PointFilterActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointFilterAccess.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded activity is not kept; the lambda receives it directly.
         */
        @Override
        public void seedInstance(PointFilterActivity instance) {
        }

        @Override
        public PointFilterSubcomponent build() {
            return instance -> {
                // setFilter gets the ConnectionController and setCallback gets the
                // PreferenceStore, in that order, on every call.
                PointFilterAccess.setFilter(instance, AppModule.connectionController(component));
                PointFilterAccess.setCallback(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
