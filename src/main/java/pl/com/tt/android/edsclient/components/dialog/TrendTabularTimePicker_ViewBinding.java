/*
 * Looks up seven required views, three spinners and four edit texts, and assigns them to the
 * fields of a TrendTabularTimePicker. unbind sets those fields back to null and throws if it runs
 * a second time. No click listeners are attached, so unbind has nothing else to detach.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TrendTabularTimePicker_ViewBinding implements Unbinder {
  public TrendTabularTimePicker target;

  @UiThread
  public TrendTabularTimePicker_ViewBinding(TrendTabularTimePicker target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.timeDirectionSpinner = Utils.findRequiredViewAsType(source, R.id.timeDirectionSpinner, "field 'timeDirectionSpinner'", Spinner.class);
    target.timeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.timeUnitSpinner, "field 'timeUnitSpinner'", Spinner.class);
    target.stepTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.stepTimeUnitSpinner, "field 'stepTimeUnitSpinner'", Spinner.class);
    target.etFromDate = Utils.findRequiredViewAsType(source, R.id.etFromDate, "field 'etFromDate'", EditText.class);
    target.etFromTime = Utils.findRequiredViewAsType(source, R.id.etFromTime, "field 'etFromTime'", EditText.class);
    target.etTimeRange = Utils.findRequiredViewAsType(source, R.id.etTimeRange, "field 'etTimeRange'", EditText.class);
    target.etStep = Utils.findRequiredViewAsType(source, R.id.etStep, "field 'etStep'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendTabularTimePicker target = this.target;
    // target was cleared by an earlier unbind, so the binding cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeDirectionSpinner = null;
    target.timeUnitSpinner = null;
    target.stepTimeUnitSpinner = null;
    target.etFromDate = null;
    target.etFromTime = null;
    target.etTimeRange = null;
    target.etStep = null;
  }
}
