/*
 * Connects the fragment's view fields to the views in its layout by id, then routes view events to
 * fragment methods. Checkbox changes go to onProtocolCheckboxChecked, clicks on the three buttons
 * go through DebouncedClickListener, and focus changes on three input layouts go to
 * onTextInputLayoutFocusChang. The views that received listeners are also kept in this object's
 * own fields, so unbind can detach those listeners after the fragment's fields have been cleared.
 * The constructor needs the inflated layout and runs on the UI thread. unbind may run only once.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

public class ServerDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind detects this and throws.
   */
  public ServerDetailsFragment target;

  /**
   * These six views are kept only so unbind can remove their listeners.
   */
  public View cbServerProtocolView;

  public View btSaveServerChangesView;

  public View btTestConnectionView;

  public View btTimeoutSettingsView;

  public View tilServerNameView;

  public View tilServerProtocolView;

  public View tilServerAddressView;

  @UiThread
  public ServerDetailsFragment_ViewBinding(final ServerDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.tvServerTitle = Utils.findRequiredViewAsType(source, R.id.tvServerTitle, "field 'tvServerTitle'", TextView.class);
    // One lookup serves two purposes: the cast view is assigned to the fragment's field, and the
    // raw view gets the listener.
    view = Utils.findRequiredView(source, R.id.cbServerProtocol, "field 'cbServerProtocol' and method 'onProtocolCheckboxChecked'");
    target.cbServerProtocol = Utils.castView(view, R.id.cbServerProtocol, "field 'cbServerProtocol'", CheckBox.class);
    cbServerProtocolView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onProtocolCheckboxChecked(isChecked);
      }
    });
    target.etServerProtocol = Utils.findRequiredViewAsType(source, R.id.edtServerProtocol, "field 'etServerProtocol'", EditText.class);
    target.etServerHomeGraphicSource = Utils.findRequiredViewAsType(source, R.id.edtServerGraphicsCatalog, "field 'etServerHomeGraphicSource'", EditText.class);
    target.etServerHomeGraphicFile = Utils.findRequiredViewAsType(source, R.id.edtServerGraphicsFile, "field 'etServerHomeGraphicFile'", EditText.class);
    target.etServerName = Utils.findRequiredViewAsType(source, R.id.edtServerName, "field 'etServerName'", EditText.class);
    target.etServerAddress = Utils.findRequiredViewAsType(source, R.id.edtServerAddress, "field 'etServerAddress'", EditText.class);
    target.etServerProtocolGFX = Utils.findRequiredViewAsType(source, R.id.edtServerProtocolGFX, "field 'etServerProtocolGFX'", EditText.class);
    target.etServerAddressGFX = Utils.findRequiredViewAsType(source, R.id.edtServerAddressGFX, "field 'etServerAddressGFX'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSaveServerChanges, "field 'btSaveServerChanges' and method 'onSave'");
    target.btSaveServerChanges = Utils.castView(view, R.id.btnSaveServerChanges, "field 'btSaveServerChanges'", Button.class);
    btSaveServerChangesView = view;
    // All three buttons call through DebouncedClickListener, so their fragment methods run from
    // onDebouncedClick rather than directly from onClick.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTestConnection, "field 'btTestConnection' and method 'onTestConnection'");
    target.btTestConnection = Utils.castView(view, R.id.btnTestConnection, "field 'btTestConnection'", ImageButton.class);
    btTestConnectionView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onTestConnection();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTimeoutSettings, "field 'btTimeoutSettings' and method 'onTimeoutSettingsClicked'");
    target.btTimeoutSettings = Utils.castView(view, R.id.btnTimeoutSettings, "field 'btTimeoutSettings'", ImageButton.class);
    btTimeoutSettingsView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onTimeoutSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tilServerName, "field 'tilServerName' and method 'onTextInputLayoutFocusChang'");
    target.tilServerName = Utils.castView(view, R.id.tilServerName, "field 'tilServerName'", TextInputLayout.class);
    tilServerNameView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        // Converts the focused view to TextInputLayout so the fragment method gets the layout that
        // changed focus.
        target.onTextInputLayoutFocusChang(Utils.<TextInputLayout>castParam(focused, "onFocusChange", 0, "onTextInputLayoutFocusChang", 0, TextInputLayout.class), hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.tilServerProtocol, "field 'tilServerProtocol' and method 'onTextInputLayoutFocusChang'");
    target.tilServerProtocol = Utils.castView(view, R.id.tilServerProtocol, "field 'tilServerProtocol'", TextInputLayout.class);
    tilServerProtocolView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onTextInputLayoutFocusChang(Utils.<TextInputLayout>castParam(focused, "onFocusChange", 0, "onTextInputLayoutFocusChang", 0, TextInputLayout.class), hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.tilServerAddress, "field 'tilServerAddress' and method 'onTextInputLayoutFocusChang'");
    target.tilServerAddress = Utils.castView(view, R.id.tilServerAddress, "field 'tilServerAddress'", TextInputLayout.class);
    tilServerAddressView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onTextInputLayoutFocusChang(Utils.<TextInputLayout>castParam(focused, "onFocusChange", 0, "onTextInputLayoutFocusChang", 0, TextInputLayout.class), hasFocus);
      }
    });
    // These three layouts receive no listeners, so a plain typed lookup is enough.
    target.tilServerAddressGFX = Utils.findRequiredViewAsType(source, R.id.tilServerAddressGFX, "field 'tilServerAddressGFX'", TextInputLayout.class);
    target.tilServerProtocolGFX = Utils.findRequiredViewAsType(source, R.id.tilServerProtocolGFX, "field 'tilServerProtocolGFX'", TextInputLayout.class);
    target.tilServerHomeGraphicFile = Utils.findRequiredViewAsType(source, R.id.tilServerGraphicsFile, "field 'tilServerHomeGraphicFile'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerDetailsFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even a partly run unbind counts as done.
    this.target = null;

    target.tvServerTitle = null;
    target.cbServerProtocol = null;
    target.etServerProtocol = null;
    target.etServerHomeGraphicSource = null;
    target.etServerHomeGraphicFile = null;
    target.etServerName = null;
    target.etServerAddress = null;
    target.etServerProtocolGFX = null;
    target.etServerAddressGFX = null;
    target.btSaveServerChanges = null;
    target.btTestConnection = null;
    target.btTimeoutSettings = null;
    target.tilServerName = null;
    target.tilServerProtocol = null;
    target.tilServerAddress = null;
    target.tilServerAddressGFX = null;
    target.tilServerProtocolGFX = null;
    target.tilServerHomeGraphicFile = null;

    ((CompoundButton) cbServerProtocolView).setOnCheckedChangeListener(null);
    cbServerProtocolView = null;
    btSaveServerChangesView.setOnClickListener(null);
    btSaveServerChangesView = null;
    btTestConnectionView.setOnClickListener(null);
    btTestConnectionView = null;
    btTimeoutSettingsView.setOnClickListener(null);
    btTimeoutSettingsView = null;
    tilServerNameView.setOnFocusChangeListener(null);
    tilServerNameView = null;
    tilServerProtocolView.setOnFocusChangeListener(null);
    tilServerProtocolView = null;
    tilServerAddressView.setOnFocusChangeListener(null);
    tilServerAddressView = null;
  }
}
