/*
 * Hands SplashActivity its members from AppComponent: build returns an AndroidInjector lambda that
 * calls static setters on SplashActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SplashActivity;
import pl.com.tt.android.edsclient.activity.SplashActivityInjector;

public interface SplashSubcomponent extends AndroidInjector<SplashActivity> {
    abstract class Builder extends AndroidInjector.Builder<SplashActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SplashActivityInjector.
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
        public void seedInstance(SplashActivity instance) {
        }

        @Override
        public SplashSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                SplashActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                SplashActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
