/*
 * Hands GenericModeFragment its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls GenericModeFragmentInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment;
import graphics.GenericModeFragmentInjector;

public interface GenericModeFragmentSubcomponent extends AndroidInjector<GenericModeFragment> {
    abstract class Builder extends AndroidInjector.Builder<GenericModeFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GenericModeFragmentInjector.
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
        public void seedInstance(GenericModeFragment instance) {
        }

        @Override
        public GenericModeFragmentSubcomponent build() {
            // setDataSource receives the component's ConnectionController, looked up anew on each
            // inject.
            return instance -> {
                GenericModeFragmentInjector.setDataSource(instance, AppModule.connectionController(component));
            };
        }
    }
}
