/*
 * Binds the color picker's ListView into the fragment's lvColorPicker field and clears it again in
 * unbind, which throws if called a second time.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class ColorPickerDialogFragment_ViewBinding implements Unbinder {
  public ColorPickerDialogFragment target;

  @UiThread
  public ColorPickerDialogFragment_ViewBinding(ColorPickerDialogFragment target, View source) {
    this.target = target;

    target.lvColorPicker = Utils.findRequiredViewAsType(source, R.id.lvColorPicker, "field 'lvColorPicker'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPickerDialogFragment target = this.target;
    // Clearing target first makes any later unbind call fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvColorPicker = null;
  }
}
