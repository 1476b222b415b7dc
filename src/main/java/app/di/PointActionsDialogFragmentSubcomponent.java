/*
 * Hands PointActionsDialogFragment its one member from AppComponent: build returns an
 * AndroidInjector lambda that calls PointActionsInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.dialog.PointActionsDialogFragment;
import app.dialog.PointActionsInjector;

public interface PointActionsDialogFragmentSubcomponent extends AndroidInjector<PointActionsDialogFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointActionsDialogFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointActionsInjector.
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
        public void seedInstance(PointActionsDialogFragment instance) {
        }

        @Override
        public PointActionsDialogFragmentSubcomponent build() {
            // setPresenter receives the component's ConnectionController, looked up inside the
            // lambda so each inject queries it anew.
            return instance -> {
                PointActionsInjector.setPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
