/*
 * AppComponent binds AboutActivity to a supplier of Impl, so each injection creates a fresh
 * builder. After seedInstance, build returns an injector lambda that sets the activity's presenter
 * from AppModule.connectionController and its helper from AppModule.preferenceStore, both for this
 * component.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.presenter.AboutActivityInjector;
import pl.com.tt.android.edsclient.feature.about.AboutActivity;

/**
 * Dagger-android injector that fills the injected members of AboutActivity.
 */
public interface AboutSubcomponent extends AndroidInjector<AboutActivity> {
    abstract class Builder extends AndroidInjector.Builder<AboutActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * AboutActivityInjector.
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
        public void seedInstance(AboutActivity instance) {
        }

        @Override
        public AboutSubcomponent build() {
            return instance -> {
                AboutActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                AboutActivityInjector.injectHelper(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
