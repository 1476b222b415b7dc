/*
 * Hands SplashSummaryDialog its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls SummaryDialogInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.splash.summary.SplashSummaryDialog;
import app.splash2.SummaryDialogInjector;

public interface SplashSummaryDialogSubcomponent extends AndroidInjector<SplashSummaryDialog> {
    abstract class Builder extends AndroidInjector.Builder<SplashSummaryDialog> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * SummaryDialogInjector.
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
        public void seedInstance(SplashSummaryDialog instance) {
        }

        @Override
        public SplashSummaryDialogSubcomponent build() {
            // inject receives the component's ConnectionController, looked up inside the lambda so
            // each injection queries it anew.
            return instance -> {
                SummaryDialogInjector.inject(instance, AppModule.connectionController(component));
            };
        }
    }
}
