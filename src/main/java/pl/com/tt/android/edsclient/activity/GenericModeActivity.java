/*
 * Home screen that hosts GenericModeFragment and answers its listener, where each method starts
 * another screen: a server picker for the home graphic, the point list, events, graphics, the
 * generic dashboard or the points groups dashboard. The fragment is added only on first creation.
 * The server picked in the chooser comes back through onServerSelected and opens its home graphic.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.base.ConnectionController;
import app.model.ServerDto;
import app.placeholder.DiagramData;
import app.report.GeometryUtils;
import app.prefs.PreferenceStore;
import dagger.android.AndroidInjection;
import model.ScreenType;

import pl.com.tt.android.edsclient.components.dialog.HomeGraphicChooserDialog;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment;

/**
 * The home screen after a multi-server or generic-mode login: hosts the home menu
 * (GenericModeFragment) and opens the screen of each entry. Its fields are set by
 * GenericModeActivityInjector.
 */
public class GenericModeActivity extends BaseActivity implements GenericModeFragment.GenericModeListener,
    HomeGraphicChooserDialog.OnServerSelectedListener {

  public ConnectionController settings;
  public PreferenceStore provider;

  public static class GenericModeIntent extends Intent {
    public GenericModeIntent(Context context) {
      super(context, GenericModeActivity.class);
      // The same FirstActivity flag that Splash2Activity puts on the main screen it opens.
      putExtra("FirstActivity", true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);
    // After recreation the fragment manager has already restored the fragment, so adding it again
    // would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, new GenericModeFragment()).commit();
    }
  }

  @Override
  public void openHome() {
    // The chooser offers only the logged servers that GeometryUtils.filterComplete keeps. Its
    // choice returns through onServerSelected.
    HomeGraphicChooserDialog.newInstance(GeometryUtils.filterComplete(settings.getLoggedServers()))
        .show(getSupportFragmentManager(), "home_graphic");
  }

  @Override
  public void onServerSelected(ServerDto server) {
    // The server's own home graphic source and file name locate the graphic, which opens in the
    // main diagram role.
    startActivity(new GraphicsActivity.GraphicsIntent(this, server, server.getHomeGraphicSourceName(),
        server.getHomeGraphicFileName(), null, DiagramData.DIAGRAM_ROLE_MAIN));
  }

  @Override
  public void openPoints() {
    startActivity(new PointListActivity.PointListIntent(this, new ArrayList<>()));
  }

  @Override
  public void openEvents() {
    // Null ids mean the events list opens with an empty group list in its filter.
    startActivity(new EventsActivity.EventsListIntent(this, null));
  }

  @Override
  public void openGraphics() {
    // Null ids and a null title: the graphics list keeps its empty filter and sets no title.
    startActivity(new GraphicsListActivity.GraphicsListActivityIntent(this, null, null));
  }

  @Override
  public void openGenericDashboard() {
    // Opens the dashboard with a plain intent, because GenericDashboardActivity reads no extras.
    startActivity(new Intent(this, GenericDashboardActivity.class));
  }

  @Override
  public void openGenericPointsDashboard() {
    startActivity(new PointsGroupsActivity.PointsGroupsIntent(this));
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
