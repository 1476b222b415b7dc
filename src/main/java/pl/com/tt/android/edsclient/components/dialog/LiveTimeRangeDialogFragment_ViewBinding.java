/*
 * Fills the dialog fragment's spinner and progress bar fields from an inflated view.
 * findRequiredViewAsType fails if either id is missing or has the wrong type. unbind nulls both
 * fields and the stored target, so it can run only once.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class LiveTimeRangeDialogFragment_ViewBinding implements Unbinder {

  public LiveTimeRangeDialogFragment target;

  @UiThread
  public LiveTimeRangeDialogFragment_ViewBinding(LiveTimeRangeDialogFragment target, View source) {
    this.target = target;

    target.spinnerForLive = Utils.findRequiredViewAsType(source, R.id.spinnerForLive,
        "field 'spinnerForLive'", Spinner.class);
    target.pbTrendRange = Utils.findRequiredViewAsType(source, R.id.pbTrendRange,
        "field 'pbTrendRange'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveTimeRangeDialogFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.spinnerForLive = null;
    target.pbTrendRange = null;
  }
}
