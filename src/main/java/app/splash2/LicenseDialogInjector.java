/*
 * Sets a SplashNoMultiserverLicenseDialog's mLicenseManager field to the given
 * ConnectionController by direct assignment.
 */
package app.splash2;

import pl.com.tt.android.edsclient.feature.splash.summary.SplashNoMultiserverLicenseDialog;

import app.base.ConnectionController;

public final class LicenseDialogInjector {
  public static void inject(SplashNoMultiserverLicenseDialog instance,
      ConnectionController licenseManager) {
    instance.mLicenseManager = licenseManager;
  }
}
