/*
 * Hands PointsGroupsFragment its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls PointsGroupsFragmentAccessor each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;
import app.bookmarks.PointsGroupsFragmentAccessor;

public interface PointsGroupsFragmentSubcomponent extends AndroidInjector<PointsGroupsFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointsGroupsFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointsGroupsFragmentAccessor.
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
        public void seedInstance(PointsGroupsFragment instance) {
        }

        @Override
        public PointsGroupsFragmentSubcomponent build() {
            // setValue receives the component's ConnectionController, looked up inside the lambda
            // so each inject queries it anew.
            return instance -> {
                PointsGroupsFragmentAccessor.setValue(instance, AppModule.connectionController(component));
            };
        }
    }
}
