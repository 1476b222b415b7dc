/*
 * Assigns the given ConnectionController to a SplashSummaryDialog's licenseManager field by direct
 * assignment.
 */
package app.splash2;

import pl.com.tt.android.edsclient.feature.splash.summary.SplashSummaryDialog;

import app.base.ConnectionController;

public final class SummaryDialogInjector {
  public static void inject(SplashSummaryDialog instance, ConnectionController licenseManager) {
    instance.licenseManager = licenseManager;
  }
}
