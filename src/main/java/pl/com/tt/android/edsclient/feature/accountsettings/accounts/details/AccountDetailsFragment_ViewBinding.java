/*
 * Connects AccountDetailsFragment to its layout. The constructor looks up each view by id, stores
 * it in the matching fragment field, and attaches listeners that forward the checkbox change and
 * three button clicks to the fragment's handlers. The four views that carry listeners are also
 * held here, so that unbind can detach those listeners and null every field it set. unbind may run
 * only once per binding; a second call throws.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

public class AccountDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the binding as already released.
   */
  public AccountDetailsFragment target;

  /**
   * Views that get listeners are held so that unbind can remove exactly those listeners.
   */
  public View viewSave;

  public View viewStartWithoutModel;

  public View viewRemoveSomePasswords;

  public View viewAddServer;

  @UiThread
  public AccountDetailsFragment_ViewBinding(final AccountDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the layout or the view has another type; the
    // quoted text names the field or method for that error.
    target.tilAccountName = Utils.findRequiredViewAsType(source, R.id.til_account_name, "field 'tilAccountName'", TextInputLayout.class);
    target.tilAccountModel = Utils.findRequiredViewAsType(source, R.id.til_account_model, "field 'tilAccountModel'", TextInputLayout.class);
    target.tilAccountSource = Utils.findRequiredViewAsType(source, R.id.til_account_source, "field 'tilAccountSource'", TextInputLayout.class);
    // The checkbox is looked up once and serves both as a fragment field and as the host of the
    // change listener.
    view = Utils.findRequiredView(source, R.id.cb_start_without_model, "field 'cbStartWithoutModel' and method 'onModelStateChanged'");
    target.cbStartWithoutModel = Utils.castView(view, R.id.cb_start_without_model, "field 'cbStartWithoutModel'", CheckBox.class);
    viewStartWithoutModel = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every checked-state change reaches onModelStateChanged, including changes made from code
        // such as setChecked in showTrack.
        target.onModelStateChanged(isChecked);
      }
    });
    target.tvRefreshInterval = Utils.findRequiredViewAsType(source, R.id.tv_refresh_interval, "field 'tvRefreshInterval'", TextView.class);
    target.sbRefreshInterval = Utils.findRequiredViewAsType(source, R.id.sb_refresh_period, "field 'sbRefreshInterval'", SeekBar.class);
    target.rvAccountServer = Utils.findRequiredViewAsType(source, R.id.rv_account_server, "field 'rvAccountServer'", RecyclerView.class);
    target.svAccountDetails = Utils.findRequiredViewAsType(source, R.id.sv_account_details, "field 'svAccountDetails'", NestedScrollView.class);
    target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
    target.etAccountModel = Utils.findRequiredViewAsType(source, R.id.et_account_model, "field 'etAccountModel'", EditText.class);
    target.etAccountSource = Utils.findRequiredViewAsType(source, R.id.et_account_source, "field 'etAccountSource'", EditText.class);
    target.tvLicenseInfo = Utils.findRequiredViewAsType(source, R.id.tv_license_info, "field 'tvLicenseInfo'", TextView.class);
    // The save button has no fragment field; it is looked up only to receive its listener.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onSaveClicked'");
    viewSave = view;
    // Clicks go through DebouncedClickListener, whose onDebouncedClick forwards to the fragment's
    // handler.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_some_passwords, "method 'onRemoveSomePasswordsClicked'");
    viewRemoveSomePasswords = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onRemoveSomePasswordsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_server, "method 'onAddServerClicked'");
    viewAddServer = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onAddServerClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailsFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so that the fragment holds no view references after unbind.
    target.tilAccountName = null;
    target.tilAccountModel = null;
    target.tilAccountSource = null;
    target.cbStartWithoutModel = null;
    target.tvRefreshInterval = null;
    target.sbRefreshInterval = null;
    target.rvAccountServer = null;
    target.svAccountDetails = null;
    target.etAccountName = null;
    target.etAccountModel = null;
    target.etAccountSource = null;
    target.tvLicenseInfo = null;

    ((CompoundButton) viewStartWithoutModel).setOnCheckedChangeListener(null);
    viewStartWithoutModel = null;
    // Listeners are removed so that the views no longer call into the fragment.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewRemoveSomePasswords.setOnClickListener(null);
    viewRemoveSomePasswords = null;
    viewAddServer.setOnClickListener(null);
    viewAddServer = null;
  }
}
