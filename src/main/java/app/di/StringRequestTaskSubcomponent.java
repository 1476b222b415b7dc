/*
 * Injects a StringRequestTask by binding it, through ContextBinder, to the Android context held by
 * the app component. The Impl builder keeps only the component and ignores the seeded instance, so
 * build returns a lambda that works on whatever task it is given.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.account.ContextBinder;
import app.account.StringRequestTask;

/**
 * Dagger-android injector that fills the injected members of StringRequestTask.
 */
public interface StringRequestTaskSubcomponent extends AndroidInjector<StringRequestTask> {
    abstract class Builder extends AndroidInjector.Builder<StringRequestTask> {}

    /**
     * The builder Dagger would generate: the members come from the component through ContextBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(StringRequestTask instance) {
        }

        @Override
        public StringRequestTaskSubcomponent build() {
            return instance -> {
                // The context is read from the component on each inject call, not once when the
                // injector is built.
                ContextBinder.bind(instance, component.context());
            };
        }
    }
}
