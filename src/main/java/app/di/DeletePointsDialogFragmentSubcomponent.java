/*
 * Injects a DeletePointsDialogFragment with just one object: the ConnectionController of the
 * application component. build() returns a lambda that acts as the inject method. It calls
 * DeletePointsInjector.setPresenter on the fragment passed in, fetching the controller from
 * AppModule on each call.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.dialog.DeletePointsDialogFragment;
import app.dialog.DeletePointsInjector;

/**
 * Dagger-android injector that fills the injected members of DeletePointsDialogFragment.
 */
public interface DeletePointsDialogFragmentSubcomponent extends AndroidInjector<DeletePointsDialogFragment> {
    abstract class Builder extends AndroidInjector.Builder<DeletePointsDialogFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * DeletePointsInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded dialog is discarded; inject gets it directly.
         */
        @Override
        public void seedInstance(DeletePointsDialogFragment instance) {
        }

        @Override
        public DeletePointsDialogFragmentSubcomponent build() {
            return instance -> {
                // setPresenter receives the ConnectionController. No preference store is given to
                // this dialog.
                DeletePointsInjector.setPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
