/*
 * Binds the splash cancel button to Splash2Activity.onCancelButtonSplashClicked through a
 * debounced click listener, and undoes the binding in unbind.
 */
package pl.com.tt.android.edsclient.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class Splash2Activity_ViewBinding implements Unbinder {
  public Splash2Activity target;

  public View cancelButton;

  @UiThread
  public Splash2Activity_ViewBinding(final Splash2Activity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks cancel_button_splash; the description string names the target
    // method in that error.
    view = Utils.findRequiredView(source, R.id.cancel_button_splash, "method 'onCancelButtonSplashClicked'");
    cancelButton = view;
    view.setOnClickListener(new app.click.DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onCancelButtonSplashClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
