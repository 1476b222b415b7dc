/*
 * AppComponent binds AlarmsServiceImpl to a supplier of Impl, so each injection creates a fresh
 * builder. After seedInstance, build returns an injector lambda that sets the service's data
 * source from AppModule.connectionController for this component.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.services.AlarmsServiceInjector;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;

/**
 * Dagger-android injector that fills the injected members of AlarmsServiceImpl.
 */
public interface AlarmsServiceSubcomponent extends AndroidInjector<AlarmsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<AlarmsServiceImpl> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * AlarmsServiceInjector.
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
        public void seedInstance(AlarmsServiceImpl instance) {
        }

        @Override
        public AlarmsServiceSubcomponent build() {
            return instance -> {
                AlarmsServiceInjector.injectDataSource(instance, AppModule.connectionController(component));
            };
        }
    }
}
