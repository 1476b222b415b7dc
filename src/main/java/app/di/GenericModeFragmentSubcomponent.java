package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment;

/**
 * Dagger-android injector that fills the injected members of GenericModeFragment.
 */
public interface GenericModeFragmentSubcomponent extends AndroidInjector<GenericModeFragment> {
    abstract class Builder extends AndroidInjector.Builder<GenericModeFragment> {}
}
