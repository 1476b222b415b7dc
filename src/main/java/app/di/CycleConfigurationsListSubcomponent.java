/*
 * Wires a CycleConfigurationsListActivity from the application component. build() returns the
 * inject method as a lambda that closes over the stored component. When called, it passes the
 * ConnectionController to injectPresenter and the PreferenceStore to injectNavigator on
 * CycleConfigurationsListActivityInjector.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.CycleConfigurationsListActivity;
import pl.com.tt.android.edsclient.activity.CycleConfigurationsListActivityInjector;

/**
 * Dagger-android injector that fills the injected members of CycleConfigurationsListActivity.
 */
public interface CycleConfigurationsListSubcomponent extends AndroidInjector<CycleConfigurationsListActivity> {
    abstract class Builder extends AndroidInjector.Builder<CycleConfigurationsListActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * CycleConfigurationsListActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        /**
         * Only the component is kept, so every object is resolved later, when inject runs.
         */
        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * No state is taken from the seeded activity; the lambda gets the activity as its
         * parameter.
         */
        @Override
        public void seedInstance(CycleConfigurationsListActivity instance) {
        }

        @Override
        public CycleConfigurationsListSubcomponent build() {
            return instance -> {
                // The presenter is set before the navigator, and both come from AppModule on each
                // call.
                CycleConfigurationsListActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                CycleConfigurationsListActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
