package app.di;

import dagger.android.AndroidInjector;

import app.dialog.PointActionsDialogFragment;

/**
 * Dagger-android injector that fills the injected members of PointActionsDialogFragment.
 */
public interface PointActionsDialogFragmentSubcomponent extends AndroidInjector<PointActionsDialogFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointActionsDialogFragment> {}
}
