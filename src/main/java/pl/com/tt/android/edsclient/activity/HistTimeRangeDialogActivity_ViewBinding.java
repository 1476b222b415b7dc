/*
 * Binds the four date and time EditText fields of HistTimeRangeDialogActivity by id within the
 * given view and clears them again on unbind; findRequiredViewAsType fails if a view is missing or
 * has another type.
 */
package pl.com.tt.android.edsclient.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class HistTimeRangeDialogActivity_ViewBinding implements Unbinder {
  public HistTimeRangeDialogActivity target;

  @UiThread
  public HistTimeRangeDialogActivity_ViewBinding(HistTimeRangeDialogActivity target, View source) {
    this.target = target;

    target.etDateFrom = Utils.findRequiredViewAsType(source, R.id.etDateFrom, "field 'etDateFrom'", EditText.class);
    target.etDateTill = Utils.findRequiredViewAsType(source, R.id.etDateTill, "field 'etDateTill'", EditText.class);
    target.etTimeFrom = Utils.findRequiredViewAsType(source, R.id.etTimeFrom, "field 'etTimeFrom'", EditText.class);
    target.etTimeTill = Utils.findRequiredViewAsType(source, R.id.etTimeTill, "field 'etTimeTill'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistTimeRangeDialogActivity target = this.target;
    // Unbinding works only once: target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's field references are null and must not be used.
    target.etDateFrom = null;
    target.etDateTill = null;
    target.etTimeFrom = null;
    target.etTimeTill = null;
  }
}
