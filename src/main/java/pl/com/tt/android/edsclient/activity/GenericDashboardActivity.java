package pl.com.tt.android.edsclient.activity;

import android.os.Bundle;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;
import dagger.android.AndroidInjection;
import model.ScreenType;

import pl.com.tt.android.edsclient.R;

/**
 * The generic dashboard screen, opened from the menu; its fields are set by
 * GenericDashboardActivityInjector.
 */
public class GenericDashboardActivity extends BaseActivity {

  public ConnectionController settings;
  public PreferenceStore provider;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);
  }

  @Override
  public ScreenType getScreenType() {
    return null;
  }

  @Override
  public ConnectionController getAccountService() {
    return settings;
  }

  @Override
  public PreferenceStore getPreferences() {
    return provider;
  }
}
