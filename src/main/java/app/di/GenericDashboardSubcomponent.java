/*
 * Hands GenericDashboardActivity its members from AppComponent: build returns an AndroidInjector
 * lambda that calls static setters on GenericDashboardActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GenericDashboardActivity;
import pl.com.tt.android.edsclient.activity.GenericDashboardActivityInjector;

public interface GenericDashboardSubcomponent
        extends AndroidInjector<GenericDashboardActivity> {
    abstract class Builder
            extends AndroidInjector.Builder<GenericDashboardActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GenericDashboardActivityInjector.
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
        public void seedInstance(GenericDashboardActivity instance) {
        }

        @Override
        public GenericDashboardSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                GenericDashboardActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                GenericDashboardActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
