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

/**
 * Context help of one screen, opened from the menus with the screen's type.
 */
public class HelpActivity extends BaseActivity {

  public static final String EXTRA_SCREEN_TYPE = "extra_screen_type";

  public static class HelpIntent extends Intent {
    public HelpIntent(ScreenType screenType, Context context) {
      super(context, HelpActivity.class);
      putExtra(EXTRA_SCREEN_TYPE, screenType);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView text = new TextView(this);
    text.setText(String.valueOf(getScreenType()));
    setContentView(text);
  }

  @Override
  public ScreenType getScreenType() {
    return (ScreenType) getIntent().getSerializableExtra(EXTRA_SCREEN_TYPE);
  }

  @Override
  public ConnectionController getAccountService() {
    return AppModule.connectionController(EdsClientApplication.appComponent);
  }

  @Override
  public PreferenceStore getPreferences() {
    return AppModule.preferenceStore(EdsClientApplication.appComponent);
  }
}
