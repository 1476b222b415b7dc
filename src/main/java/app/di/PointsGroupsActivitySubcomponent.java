/*
 * Hands PointsGroupsActivity its members from AppComponent: build returns an AndroidInjector
 * lambda that calls static setters on PointsGroupsActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.PointsGroupsActivity;
import pl.com.tt.android.edsclient.activity.PointsGroupsActivityInjector;

public interface PointsGroupsActivitySubcomponent extends AndroidInjector<PointsGroupsActivity> {
    abstract class Builder extends AndroidInjector.Builder<PointsGroupsActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointsGroupsActivityInjector.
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
        public void seedInstance(PointsGroupsActivity instance) {
        }

        @Override
        public PointsGroupsActivitySubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                PointsGroupsActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                PointsGroupsActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
