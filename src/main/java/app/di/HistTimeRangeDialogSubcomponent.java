/*
 * Wires a HistTimeRangeDialogActivity from the application component. Impl keeps the component,
 * and build() returns a lambda standing in for inject. That lambda calls
 * HistTimeRangeDialogActivityInjector.setPresenter with the ConnectionController and setNavigator
 * with the PreferenceStore. Each value is looked up in AppModule per injection.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.HistTimeRangeDialogActivity;
import pl.com.tt.android.edsclient.activity.HistTimeRangeDialogActivityInjector;

/**
 * Dagger-android injector that fills the injected members of HistTimeRangeDialogActivity.
 */
public interface HistTimeRangeDialogSubcomponent extends AndroidInjector<HistTimeRangeDialogActivity> {
    abstract class Builder extends AndroidInjector.Builder<HistTimeRangeDialogActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * HistTimeRangeDialogActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Does nothing with the seeded activity; the injector receives the activity as its
         * parameter.
         */
        @Override
        public void seedInstance(HistTimeRangeDialogActivity instance) {
        }

        @Override
        public HistTimeRangeDialogSubcomponent build() {
            return instance -> {
                // setPresenter gets the ConnectionController and setNavigator the PreferenceStore.
                // They are set in that order on every call.
                HistTimeRangeDialogActivityInjector.setPresenter(instance, AppModule.connectionController(component));
                HistTimeRangeDialogActivityInjector.setNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
