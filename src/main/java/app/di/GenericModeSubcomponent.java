/*
 * Hands GenericModeActivity its members from AppComponent: build returns an AndroidInjector lambda
 * that calls static setters on GenericModeActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GenericModeActivity;
import pl.com.tt.android.edsclient.activity.GenericModeActivityInjector;

public interface GenericModeSubcomponent extends AndroidInjector<GenericModeActivity> {
    abstract class Builder extends AndroidInjector.Builder<GenericModeActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GenericModeActivityInjector.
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
        public void seedInstance(GenericModeActivity instance) {
        }

        @Override
        public GenericModeSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                GenericModeActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                GenericModeActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
