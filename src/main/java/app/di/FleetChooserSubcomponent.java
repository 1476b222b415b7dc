/*
 * Hands FleetChooserActivity its members from AppComponent: build returns an AndroidInjector
 * lambda that calls static setters on FleetChooserActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.FleetChooserActivity;
import pl.com.tt.android.edsclient.activity.FleetChooserActivityInjector;

public interface FleetChooserSubcomponent extends AndroidInjector<FleetChooserActivity> {
    abstract class Builder extends AndroidInjector.Builder<FleetChooserActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * FleetChooserActivityInjector.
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
        public void seedInstance(FleetChooserActivity instance) {
        }

        @Override
        public FleetChooserSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                FleetChooserActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                FleetChooserActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
