package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.splash.summary.SplashSummaryDialog;

/**
 * Dagger-android injector that fills the injected members of SplashSummaryDialog.
 */
public interface SplashSummaryDialogSubcomponent extends AndroidInjector<SplashSummaryDialog> {
    abstract class Builder extends AndroidInjector.Builder<SplashSummaryDialog> {}
}
