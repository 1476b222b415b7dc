package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.services.EventsServiceImpl;

/**
 * Dagger-android injector that fills the injected members of EventsServiceImpl.
 */
public interface EventsServiceSubcomponent extends AndroidInjector<EventsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<EventsServiceImpl> {}
}
