package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;
import dagger.android.AndroidInjection;
import model.ScreenType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment;

/**
 * The home screen after a multi-server or generic-mode login: hosts the home menu
 * (GenericModeFragment) and opens the screen of each entry. Its fields are set by
 * GenericModeActivityInjector.
 */
public class GenericModeActivity extends BaseActivity implements GenericModeFragment.GenericModeListener {

  /**
   * Started by name until the graphics, points and events screens come into the build.
   */
  public static final String GRAPHICS_SCREEN = "pl.com.tt.android.edsclient.activity.GraphicsActivity";
  public static final String POINTS_SCREEN = "pl.com.tt.android.edsclient.activity.PointListActivity";
  public static final String EVENTS_SCREEN = "pl.com.tt.android.edsclient.activity.EventsActivity";
  public static final String GRAPHICS_LIST_SCREEN = "pl.com.tt.android.edsclient.activity.GraphicsListActivity";

  public ConnectionController settings;
  public PreferenceStore provider;

  public static class GenericModeIntent extends Intent {
    public GenericModeIntent(Context context) {
      super(context, GenericModeActivity.class);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, new GenericModeFragment()).commit();
    }
  }

  @Override
  public void openHome() {
    startActivity(new Intent().setClassName(this, GRAPHICS_SCREEN));
  }

  @Override
  public void openPoints() {
    startActivity(new Intent().setClassName(this, POINTS_SCREEN));
  }

  @Override
  public void openEvents() {
    startActivity(new Intent().setClassName(this, EVENTS_SCREEN));
  }

  @Override
  public void openGraphics() {
    startActivity(new Intent().setClassName(this, GRAPHICS_LIST_SCREEN));
  }

  @Override
  public void openGenericDashboard() {
    startActivity(new Intent(this, GenericDashboardActivity.class));
  }

  @Override
  public void openGenericPointsDashboard() {
    startActivity(new Intent().setClassName(this, POINTS_GROUPS_SCREEN));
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
