/*
 * Stateless singleton factory for ChartDataLoader: get, provideLocationHelper and
 * proxyProvideLocationHelper all end in ProvidersModule.provideLocationHelper, which makes a new
 * loader per call, checked for null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import events.loader.ChartDataLoader;

public final class LocationHelperFactory implements Factory<ChartDataLoader> {
    public static final LocationHelperFactory INSTANCE = new LocationHelperFactory();

    @Override
    public ChartDataLoader get() {
        return provideLocationHelper();
    }

    public static LocationHelperFactory create() {
        return INSTANCE;
    }

    public static ChartDataLoader proxyProvideLocationHelper() {
        return Preconditions.checkNotNull(ProvidersModule.provideLocationHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Forwards to the proxy method, which never calls back here, so there is no recursion.
     */
    public static ChartDataLoader provideLocationHelper() {
        return proxyProvideLocationHelper();
    }
}
