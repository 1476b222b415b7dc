/*
 * Injects a SplashPresenterImpl by handing it to SplashModelInjector together with the connection
 * controller that AppModule takes from the app component. The Impl builder holds only the
 * component and ignores the instance given to seedInstance.
 */
package app.di;

import dagger.android.AndroidInjector;

import splash.SplashModelInjector;
import splash.SplashPresenterImpl;

/**
 * Dagger-android injector that fills the injected members of SplashPresenterImpl.
 */
public interface SplashPresenterSubcomponent extends AndroidInjector<SplashPresenterImpl> {
    abstract class Builder extends AndroidInjector.Builder<SplashPresenterImpl> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SplashModelInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(SplashPresenterImpl instance) {
        }

        @Override
        public SplashPresenterSubcomponent build() {
            // The returned lambda is the subcomponent's single inject method and holds nothing
            // tied to one presenter, so one built injector can serve any number of them.
            return instance -> {
                SplashModelInjector.injectModel(instance, AppModule.connectionController(component));
            };
        }
    }
}
