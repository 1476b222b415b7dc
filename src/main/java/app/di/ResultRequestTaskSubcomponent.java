/*
 * Gives a ResultRequestTask the Android context of the application component through
 * ResultContextBinder. build() returns a lambda injector. It reads component.context() each time
 * it is invoked and binds it to the task.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.account.ResultContextBinder;
import app.account.ResultRequestTask;

/**
 * Dagger-android injector that fills the injected members of ResultRequestTask.
 */
public interface ResultRequestTaskSubcomponent extends AndroidInjector<ResultRequestTask> {
    abstract class Builder extends AndroidInjector.Builder<ResultRequestTask> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * ResultContextBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded task is discarded; inject receives it directly.
         */
        @Override
        public void seedInstance(ResultRequestTask instance) {
        }

        @Override
        public ResultRequestTaskSubcomponent build() {
            return instance -> {
                // The context is the only injected value, and no AppModule store is used. It is
                // taken straight from the component.
                ResultContextBinder.bind(instance, component.context());
            };
        }
    }
}
