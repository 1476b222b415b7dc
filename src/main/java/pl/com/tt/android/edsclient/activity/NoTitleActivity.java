/*
 * Title-less DebugFlags activity whose back button does nothing.
 */
package pl.com.tt.android.edsclient.activity;

import android.os.Bundle;
import android.view.Window;

public class NoTitleActivity extends DebugFlags {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come before super.onCreate, because DebugFlags.onCreate already touches the window
    // through setupToolbar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
  }
}
