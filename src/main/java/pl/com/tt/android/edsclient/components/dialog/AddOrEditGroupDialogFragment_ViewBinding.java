/*
 * Binds the group dialog's views into the fragment's fields and routes save-button clicks through
 * a DebouncedClickListener to onSaveClicked. unbind clears those fields and detaches the click
 * listener. It may run only once, because a second call throws.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import app.click.DebouncedClickListener;

import pl.com.tt.android.edsclient.R;

public class AddOrEditGroupDialogFragment_ViewBinding implements Unbinder {
  public AddOrEditGroupDialogFragment target;

  public View saveView;

  @UiThread
  public AddOrEditGroupDialogFragment_ViewBinding(final AddOrEditGroupDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tilGroupName = Utils.findRequiredViewAsType(source, R.id.tilGroupName, "field 'tilGroupName'", TextInputLayout.class);
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.etGroupName, "field 'etGroupName'", EditText.class);
    // The button view is also kept in saveView so that unbind can remove the click listener after
    // the target's fields are nulled.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrEditGroupDialogFragment target = this.target;
    // target is cleared first, so a repeated unbind call fails at once instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilGroupName = null;
    target.etGroupName = null;
    target.btnSave = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
