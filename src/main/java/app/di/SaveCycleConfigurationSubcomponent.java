/*
 * Hands SaveCycleConfigurationActivity its members from AppComponent: build returns an
 * AndroidInjector lambda that calls static setters on SaveCycleConfigurationActivityInjector each
 * time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SaveCycleConfigurationActivity;
import pl.com.tt.android.edsclient.activity.SaveCycleConfigurationActivityInjector;

public interface SaveCycleConfigurationSubcomponent extends AndroidInjector<SaveCycleConfigurationActivity> {
    abstract class Builder extends AndroidInjector.Builder<SaveCycleConfigurationActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SaveCycleConfigurationActivityInjector.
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
        public void seedInstance(SaveCycleConfigurationActivity instance) {
        }

        @Override
        public SaveCycleConfigurationSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                SaveCycleConfigurationActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                SaveCycleConfigurationActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
