/*
 * Hands Splash2Activity its one member from AppComponent: build returns an AndroidInjector lambda
 * that calls Splash2ActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.Splash2Activity;
import pl.com.tt.android.edsclient.activity.Splash2ActivityInjector;

public interface Splash2Subcomponent extends AndroidInjector<Splash2Activity> {
    abstract class Builder extends AndroidInjector.Builder<Splash2Activity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * Splash2ActivityInjector.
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
        public void seedInstance(Splash2Activity instance) {
        }

        @Override
        public Splash2Subcomponent build() {
            // setPresenter receives the component's ConnectionController, looked up inside the
            // lambda so each inject queries it anew.
            return instance -> {
                Splash2ActivityInjector.setPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
