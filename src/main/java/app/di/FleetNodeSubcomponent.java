/*
 * Hands FleetNodeActivity its members from AppComponent: build returns an AndroidInjector lambda
 * that calls static setters on FleetNodeActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.FleetNodeActivity;
import pl.com.tt.android.edsclient.activity.FleetNodeActivityInjector;

public interface FleetNodeSubcomponent extends AndroidInjector<FleetNodeActivity> {
    abstract class Builder extends AndroidInjector.Builder<FleetNodeActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * FleetNodeActivityInjector.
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
        public void seedInstance(FleetNodeActivity instance) {
        }

        @Override
        public FleetNodeSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                FleetNodeActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                FleetNodeActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
