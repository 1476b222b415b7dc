/*
 * Shows a title and a text for the screen type carried in its intent. onCreate maps that type to a
 * pair of string resources and shows the text in a plain TextView built in code, with no layout
 * file. Unlike the injected activities, this one takes its account service and preferences
 * straight from the application component.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.base.ConnectionController;
import app.di.AppModule;
import app.prefs.PreferenceStore;
import model.ScreenType;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

/**
 * Context help of one screen, opened from the menus with the screen's type.
 */
public class HelpActivity extends BaseActivity {

  public static final String EXTRA_SCREEN_TYPE = "extra_screen_type";

  public static class HelpIntent extends Intent {
    /**
     * The screen type travels as a Serializable extra, and getScreenType reads it back.
     */
    public HelpIntent(ScreenType screenType, Context context) {
      super(context, HelpActivity.class);
      putExtra(EXTRA_SCREEN_TYPE, screenType);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // helpTexts always returns two ids, the title first and the text second.
    int[] help = helpTexts(getScreenType());
    setTitle(help[0]);
    TextView text = new TextView(this);
    text.setText(help[1]);
    setContentView(text);
  }

  /** The title and text of a screen's help. */
  private static int[] helpTexts(ScreenType screenType) {
    // Every listed type has its own pair, and any other value falls to the trend statistics pair.
    // The intent must carry a type, because switching on a null enum throws NullPointerException.
    switch (screenType) {
      case ACCOUNTS_LIST: return new int[] {R.string.help_accounts_list, R.string.help_accounts_list_desc};
      case CONFIGURATION: return new int[] {R.string.help_configuration, R.string.help_configuration_desc};
      case FLEET: return new int[] {R.string.help_fleet, R.string.help_fleet_desc};
      case LOGIN: return new int[] {R.string.help_login, R.string.help_login_desc};
      case MAP: return new int[] {R.string.help_map, R.string.help_map_desc};
      case MAP_CHOOSER: return new int[] {R.string.help_map_chooser, R.string.help_map_chooser_desc};
      case POINTS_GROUP: return new int[] {R.string.help_points_group, R.string.help_points_group_desc};
      case POINTS_LIST: return new int[] {R.string.help_points_list, R.string.help_points_list_desc};
      case POINT_INFO: return new int[] {R.string.help_point_info, R.string.help_point_info_desc};
      case SAVE_CYCLE_CONFIGURATION:
        return new int[] {R.string.help_save_configuration, R.string.help_save_configuration_desc};
      case SEARCH: return new int[] {R.string.help_search, R.string.help_search_desc};
      case TREND: return new int[] {R.string.help_trend, R.string.help_trend_desc};
      default: return new int[] {R.string.help_trend_stats, R.string.help_trend_stats_desc};
    }
  }

  @Override
  public ScreenType getScreenType() {
    // Returns null when the intent has no such extra.
    return (ScreenType) getIntent().getSerializableExtra(EXTRA_SCREEN_TYPE);
  }

  @Override
  public ConnectionController getAccountService() {
    // Both services come from AppModule with the application component, since this activity
    // performs no injection.
    return AppModule.connectionController(EdsClientApplication.appComponent);
  }

  @Override
  public PreferenceStore getPreferences() {
    return AppModule.preferenceStore(EdsClientApplication.appComponent);
  }
}
