/*
 * Builds a DataStore for injection. get reads a Context and a ConnectionController from the two
 * providers on every call and passes them through provideDataStore to ProvidersModule, which
 * constructs a new EdsRepository, so each get yields a fresh instance. A null from the module
 * fails checkNotNull with the given message.
 */
package app.di;

import android.content.Context;

import app.base.ConnectionController;
import app.data.DataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataStoreFactory implements Factory<DataStore> {
    public final Provider<Context> contextProvider;

    /**
     * Supplies the ConnectionController that is passed on as the settings argument.
     */
    public final Provider<ConnectionController> settingsProvider;

    public DataStoreFactory(Provider<Context> contextProvider,
                            Provider<ConnectionController> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public DataStore get() {
        return proxyProvideDataStore(contextProvider, settingsProvider);
    }

    public static DataStoreFactory create(Provider<Context> contextProvider,
                                          Provider<ConnectionController> settingsProvider) {
        return new DataStoreFactory(contextProvider, settingsProvider);
    }

    /**
     * get is called on both providers here, so their own scoping decides whether the Context and
     * controller are shared between calls.
     */
    public static DataStore proxyProvideDataStore(Provider<Context> contextProvider,
                                                  Provider<ConnectionController> settingsProvider) {
        return provideDataStore(contextProvider.get(), settingsProvider.get());
    }

    public static DataStore provideDataStore(Context context,
                                             ConnectionController settings) {
        return Preconditions.checkNotNull(ProvidersModule.provideDataStore(context, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
