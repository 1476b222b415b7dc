package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.PointsGroupsActivity;

/**
 * Dagger-android injector that fills the injected members of PointsGroupsActivity.
 */
public interface PointsGroupsActivitySubcomponent extends AndroidInjector<PointsGroupsActivity> {
    abstract class Builder extends AndroidInjector.Builder<PointsGroupsActivity> {}
}
