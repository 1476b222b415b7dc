package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.EventsActivity;

/**
 * Dagger-android injector that fills the injected members of EventsActivity.
 */
public interface EventsActivitySubcomponent extends AndroidInjector<EventsActivity> {
    abstract class Builder extends AndroidInjector.Builder<EventsActivity> {}
}
