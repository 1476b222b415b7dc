package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.FleetNodeActivity;

/**
 * Dagger-android injector that fills the injected members of FleetNodeActivity.
 */
public interface FleetNodeSubcomponent extends AndroidInjector<FleetNodeActivity> {
    abstract class Builder extends AndroidInjector.Builder<FleetNodeActivity> {}
}
