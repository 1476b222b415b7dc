/*
 * Static helper whose setResultListener method stores the given PreferenceStore in the dialog
 * fragment's preferenceStore field.
 */
package app.connection;

import app.prefs.PreferenceStore;

import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TestServerResultDialogFragment;

public final class TestServerResultDialogFragmentInjector {
  public static void setResultListener(TestServerResultDialogFragment instance,
      PreferenceStore value) {
    instance.preferenceStore = value;
  }
}
