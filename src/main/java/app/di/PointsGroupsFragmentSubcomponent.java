package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;

/**
 * Dagger-android injector that fills the injected members of PointsGroupsFragment.
 */
public interface PointsGroupsFragmentSubcomponent extends AndroidInjector<PointsGroupsFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointsGroupsFragment> {}
}
