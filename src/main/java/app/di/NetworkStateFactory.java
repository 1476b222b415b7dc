/*
 * Stateless singleton factory for GraphicsLoader: get, provideNetworkState and
 * proxyProvideNetworkState all end in ProvidersModule.provideNetworkState, which makes a new
 * loader per call, checked for null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import events.loader.GraphicsLoader;

public final class NetworkStateFactory implements Factory<GraphicsLoader> {
    public static final NetworkStateFactory INSTANCE = new NetworkStateFactory();

    @Override
    public GraphicsLoader get() {
        return provideNetworkState();
    }

    public static NetworkStateFactory create() {
        return INSTANCE;
    }

    public static GraphicsLoader proxyProvideNetworkState() {
        return Preconditions.checkNotNull(ProvidersModule.provideNetworkState(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Forwards to the proxy method, which never calls back here, so there is no recursion.
     */
    public static GraphicsLoader provideNetworkState() {
        return proxyProvideNetworkState();
    }
}
