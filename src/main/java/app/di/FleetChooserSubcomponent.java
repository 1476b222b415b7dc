package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.FleetChooserActivity;

/**
 * Dagger-android injector that fills the injected members of FleetChooserActivity.
 */
public interface FleetChooserSubcomponent extends AndroidInjector<FleetChooserActivity> {
    abstract class Builder extends AndroidInjector.Builder<FleetChooserActivity> {}
}
