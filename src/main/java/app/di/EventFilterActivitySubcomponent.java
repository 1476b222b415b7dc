package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;

/**
 * Dagger-android injector that fills the injected members of EventFilterActivity.
 */
public interface EventFilterActivitySubcomponent extends AndroidInjector<EventFilterActivity> {
    /**
     * Builder lets the framework create this injector per activity.
     */
    abstract class Builder extends AndroidInjector.Builder<EventFilterActivity> {}
}
