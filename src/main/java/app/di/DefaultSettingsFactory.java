/*
 * Stateless singleton factory for TrendChartLoader: get, provideDefaultSettings and
 * proxyProvideDefaultSettings all end in ProvidersModule.provideDefaultSettings, which makes a new
 * loader per call, checked for null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import events.loader.TrendChartLoader;

public final class DefaultSettingsFactory implements Factory<TrendChartLoader> {
    public static final DefaultSettingsFactory INSTANCE = new DefaultSettingsFactory();

    @Override
    public TrendChartLoader get() {
        return provideDefaultSettings();
    }

    public static DefaultSettingsFactory create() {
        return INSTANCE;
    }

    public static TrendChartLoader proxyProvideDefaultSettings() {
        return Preconditions.checkNotNull(ProvidersModule.provideDefaultSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Forwards to the proxy method, which never calls back here, so there is no recursion.
     */
    public static TrendChartLoader provideDefaultSettings() {
        return proxyProvideDefaultSettings();
    }
}
