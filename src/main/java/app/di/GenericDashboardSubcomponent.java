package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GenericDashboardActivity;

/**
 * Dagger-android injector that fills the injected members of GenericDashboardActivity.
 */
public interface GenericDashboardSubcomponent
        extends AndroidInjector<GenericDashboardActivity> {
    abstract class Builder
            extends AndroidInjector.Builder<GenericDashboardActivity> {}
}
