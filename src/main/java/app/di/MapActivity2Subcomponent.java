/*
 * Fills a MapActivity2 from the application component. The injector built here is a lambda over
 * the stored component. On each call it gives the activity the ConnectionController through
 * injectPresenter and the PreferenceStore through injectNavigator on MapActivity2Injector.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.MapActivity2;
import pl.com.tt.android.edsclient.activity.MapActivity2Injector;

/**
 * Dagger-android injector that fills the injected members of MapActivity2.
 */
public interface MapActivity2Subcomponent extends AndroidInjector<MapActivity2> {
    abstract class Builder extends AndroidInjector.Builder<MapActivity2> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * MapActivity2Injector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Empty; the activity arrives as the inject argument instead.
         */
        @Override
        public void seedInstance(MapActivity2 instance) {
        }

        @Override
        public MapActivity2Subcomponent build() {
            return instance -> {
                // Both objects come from AppModule at this moment, so a second injection gets the
                // same shared instances again.
                MapActivity2Injector.injectPresenter(instance, AppModule.connectionController(component));
                MapActivity2Injector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
