/*
 * Wires a PointInfoActivity from the application component. Impl keeps the component, and build()
 * yields a one-method injector. That injector calls PointInfoActivityInjector with the
 * ConnectionController for the presenter and the PreferenceStore for the navigator, resolving both
 * per call.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.PointInfoActivity;
import pl.com.tt.android.edsclient.activity.PointInfoActivityInjector;

/**
 * Dagger-android injector that fills the injected members of PointInfoActivity.
 */
public interface PointInfoSubcomponent extends AndroidInjector<PointInfoActivity> {
    abstract class Builder extends AndroidInjector.Builder<PointInfoActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointInfoActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Does nothing with the seeded activity; inject is handed the activity.
         */
        @Override
        public void seedInstance(PointInfoActivity instance) {
        }

        @Override
        public PointInfoSubcomponent build() {
            return instance -> {
                // The presenter is set from the ConnectionController and the navigator from the
                // PreferenceStore. Both come from AppModule each time.
                PointInfoActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                PointInfoActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
