/*
 * Fills a ChooseAccountActivity for dagger-android. Impl keeps the AppComponent, and build()
 * returns a lambda that serves as the inject method. That lambda hands the activity the shared
 * ConnectionController and PreferenceStore through ChooseAccountActivityInjector. Both values are
 * looked up in AppModule each time inject runs, not when build() is called.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.ChooseAccountActivity;
import pl.com.tt.android.edsclient.activity.ChooseAccountActivityInjector;

/**
 * Dagger-android injector that fills the injected members of ChooseAccountActivity.
 */
public interface ChooseAccountSubcomponent extends AndroidInjector<ChooseAccountActivity> {
    abstract class Builder extends AndroidInjector.Builder<ChooseAccountActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * ChooseAccountActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Left empty because the target is not needed here: the injector from build() receives the
         * activity as its argument.
         */
        @Override
        public void seedInstance(ChooseAccountActivity instance) {
        }

        @Override
        public ChooseAccountSubcomponent build() {
            return instance -> {
                // injectPresenter takes the ConnectionController and injectNavigator the
                // PreferenceStore, each fetched from the component on this call.
                ChooseAccountActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                ChooseAccountActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
