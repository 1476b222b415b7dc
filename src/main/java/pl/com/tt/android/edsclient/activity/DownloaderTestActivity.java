/*
 * A test screen that takes its connection controller and preference store directly from the
 * application component through AppModule, then sets its layout and calls startDownloads.
 * startDownloads looks up the account settings stored under the application's last tag. The
 * download button handlers and performDownload contain no logic.
 */
package pl.com.tt.android.edsclient.activity;

import dagger.android.AndroidInjection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.AccountUtils;
import app.base.ConnectionController;
import app.di.AppModule;
import app.exceptions.ImportException;
import app.prefs.PreferenceStore;

import model.ScreenType;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

public class DownloaderTestActivity extends BaseActivity {
  private ConnectionController session;
  private PreferenceStore userSession;


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    // Both fields are set before super.onCreate, so getAccountService and getPreferences already
    // return them while the base class sets up.
    session = AppModule.connectionController(EdsClientApplication.appComponent);
    userSession = AppModule.preferenceStore(EdsClientApplication.appComponent);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_downloader_test);

    final TextView downloadResultsTextView = (TextView) findViewById(R.id.tv_file_download_info);

    startDownloads();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  public void onStartDownload(final View view) {
    performDownload();
  }


  private void performDownload() {
  }


  private boolean startDownloads() {
    // Returns true only when a last tag exists and every AccountUtils lookup completes. It returns
    // false when there is no tag, or when any lookup throws ImportException.
    boolean result = false;
    try {
      final String lastTag = EdsClientApplication.getLastTag();
      if (null == lastTag) {
        return false;
      }

      final String port = AccountUtils.getPortByName(this, lastTag);
      final String address = AccountUtils.getAddressByName(this, lastTag);
      final String sourceURL = AccountUtils.getSourceUrlByName(this, lastTag);
      final String model = AccountUtils.getModelByName(this, lastTag);
      final String source = AccountUtils.getSourceByName(this, lastTag);
      final String login = AccountUtils.getLoginByName(this, lastTag);

      result = true;
    } catch (final ImportException e) {
      // result stays false
    }

    return result;
  }


  public void onStopDownload(final View view) {
  }


  @Override
  public ConnectionController getAccountService() {
    return session;
  }

  @Override
  public ScreenType getScreenType() {
    return null;
  }

  @Override
  public PreferenceStore getPreferences() {
    return userSession;
  }

}
