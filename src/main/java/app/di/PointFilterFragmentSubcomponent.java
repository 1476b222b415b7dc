/*
 * Fills a PointFilterFragment through PointFilterBinder with one object from the application
 * component. The injector returned by build() is a lambda over the stored component. It sets the
 * point presenter on the fragment each time it runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.page.PointFilterFragment;
import ui.filter2.PointFilterBinder;

/**
 * Dagger-android injector that fills the injected members of PointFilterFragment.
 */
public interface PointFilterFragmentSubcomponent extends AndroidInjector<PointFilterFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointFilterFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointFilterBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Empty; the fragment reaches the injector as the inject argument.
         */
        @Override
        public void seedInstance(PointFilterFragment instance) {
        }

        @Override
        public PointFilterFragmentSubcomponent build() {
            return instance -> {
                // setPointPresenter receives the shared ConnectionController, fetched from
                // AppModule on this call.
                PointFilterBinder.setPointPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
