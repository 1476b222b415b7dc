/*
 * Fills a PointListActivity through PointListActivityInjector. The injector returned by build() is
 * a lambda that, on each call, gives the activity the component's ConnectionController via
 * injectPresenter and its PreferenceStore via injectNavigator.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.PointListActivity;
import pl.com.tt.android.edsclient.activity.PointListActivityInjector;

/**
 * Dagger-android injector that fills the injected members of PointListActivity.
 */
public interface PointListSubcomponent extends AndroidInjector<PointListActivity> {
    abstract class Builder extends AndroidInjector.Builder<PointListActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointListActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Empty because the activity arrives as the inject parameter.
         */
        @Override
        public void seedInstance(PointListActivity instance) {
        }

        @Override
        public PointListSubcomponent build() {
            return instance -> {
                // The presenter receives the ConnectionController and the navigator the
                // PreferenceStore. Both are looked up in AppModule every time this injector runs,
                // so there is no caching here.
                PointListActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                PointListActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
