/*
 * AppComponent binds AboutFragment to a supplier of Impl, so each injection creates a fresh
 * builder. Dagger-android calls seedInstance and then build, and build returns an injector lambda
 * that sets the fragment's presenter from AppModule.connectionController for this component.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.presenter.AboutFragmentInjector;
import pl.com.tt.android.edsclient.feature.about.AboutFragment;

/**
 * Dagger-android injector that fills the injected members of AboutFragment.
 */
public interface AboutFragmentSubcomponent extends AndroidInjector<AboutFragment> {
    abstract class Builder extends AndroidInjector.Builder<AboutFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * AboutFragmentInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Nothing is kept here: the lambda returned by build receives the instance itself.
         */
        @Override
        public void seedInstance(AboutFragment instance) {
        }

        @Override
        public AboutFragmentSubcomponent build() {
            return instance -> {
                AboutFragmentInjector.injectPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
