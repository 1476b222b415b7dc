/*
 * Binds one server row of the account's server list. It finds the two checkboxes, the name label
 * and the remove-password icon by id and stores them in the view holder. Each checkbox's changes
 * are sent to its handler together with the button itself, so the handler can read the tag that
 * names the row's server. unbind releases those references and listeners and may run only once.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class AccountServerRecyclerViewAdapter$AccountServerViewHolder_ViewBinding implements Unbinder {
  public AccountServerRecyclerViewAdapter.AccountServerViewHolder target;

  /**
   * Both checkboxes are held so that unbind can detach their listeners.
   */
  public View viewAccountServerRadio;

  public View viewAccountServer;

  @UiThread
  public AccountServerRecyclerViewAdapter$AccountServerViewHolder_ViewBinding(
      final AccountServerRecyclerViewAdapter.AccountServerViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cb_account_server_radio, "field 'cbAccountServerRadio' and method 'onRadioSelectionChanged'");
    target.cbAccountServerRadio = Utils.castView(view, R.id.cb_account_server_radio, "field 'cbAccountServerRadio'", CheckBox.class);
    viewAccountServerRadio = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button is passed on because the handler reads the row's server from its tag.
        target.onRadioSelectionChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_account_server, "field 'cbAccountServer' and method 'onServerSelectionChanged'");
    target.cbAccountServer = Utils.castView(view, R.id.cb_account_server, "field 'cbAccountServer'", CheckBox.class);
    viewAccountServer = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onServerSelectionChanged(button, isChecked);
      }
    });
    // The name label and icon get no listener here; the icon's click handler is set in the
    // holder's bind.
    target.tvAccountServerName = Utils.findRequiredViewAsType(source, R.id.tv_account_server_name, "field 'tvAccountServerName'", TextView.class);
    target.ivRemovePassword = Utils.findRequiredViewAsType(source, R.id.iv_remove_password, "field 'ivRemovePassword'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountServerRecyclerViewAdapter.AccountServerViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAccountServerRadio = null;
    target.cbAccountServer = null;
    target.tvAccountServerName = null;
    target.ivRemovePassword = null;

    ((CompoundButton) viewAccountServerRadio).setOnCheckedChangeListener(null);
    viewAccountServerRadio = null;
    ((CompoundButton) viewAccountServer).setOnCheckedChangeListener(null);
    viewAccountServer = null;
  }
}
