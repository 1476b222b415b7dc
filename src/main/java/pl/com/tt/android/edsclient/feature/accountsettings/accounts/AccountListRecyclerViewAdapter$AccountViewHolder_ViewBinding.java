/*
 * Binds one account row of AccountListRecyclerViewAdapter: it fills the view holder's nine view
 * fields from the row layout and makes a click on the row layout call onLayoutClick. unbind clears
 * those fields and removes that click listener.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.CheckableLayoutWithCheckbox;

/**
 * Binds the row's views and the row click handler. unbind() releases them.
 */
public class AccountListRecyclerViewAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  /**
   * The view holder whose fields this binding writes and later clears.
   */
  public AccountListRecyclerViewAdapter.AccountViewHolder target;

  /**
   * Kept so unbind() can remove the row's click listener.
   */
  public View accountItemView;

  @UiThread
  public AccountListRecyclerViewAdapter$AccountViewHolder_ViewBinding(
      final AccountListRecyclerViewAdapter.AccountViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the field in the
    // message.
    target.cbAccountCurrent = Utils.findRequiredViewAsType(source, R.id.cbAccountCurrent, "field 'cbAccountCurrent'", CheckBox.class);
    target.tvAccountsAccountName = Utils.findRequiredViewAsType(source, R.id.tvAccountsAccountName, "field 'tvAccountsAccountName'", TextView.class);
    target.ivSavePassword = Utils.findRequiredViewAsType(source, R.id.ivSavePassword, "field 'ivSavePassword'", ImageView.class);
    target.ivModel = Utils.findRequiredViewAsType(source, R.id.ivModel, "field 'ivModel'", ImageView.class);
    View view;
    // The row layout is looked up once and used both for the checkableAccountListItem field and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.checkableAccountListItem, "field 'checkableAccountListItem' and method 'onLayoutClick'");
    target.checkableAccountListItem = Utils.castView(view, R.id.checkableAccountListItem, "field 'checkableAccountListItem'", CheckableLayoutWithCheckbox.class);
    accountItemView = view;
    // This listener captures the view holder until unbind() clears it.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        // onLayoutClick reads the account from the row's tag, so it acts on whichever account was
        // bound to this holder last.
        target.onLayoutClick();
      }
    });
    // The undo cover and remove controls are only bound here; their click listeners are set by the
    // adapter on each bind.
    target.rlUndoCover = Utils.findRequiredViewAsType(source, R.id.rlUndoCover, "field 'rlUndoCover'", FrameLayout.class);
    target.ibAcceptAccountRemove = Utils.findRequiredViewAsType(source, R.id.ibAcceptAccountRemove, "field 'ibAcceptAccountRemove'", ImageButton.class);
    target.ibCancelAccountRemove = Utils.findRequiredViewAsType(source, R.id.ibCancelAccountRemove, "field 'ibCancelAccountRemove'", ImageButton.class);
    target.tvRemoveAccountText = Utils.findRequiredViewAsType(source, R.id.tvRemoveAccountText, "field 'tvRemoveAccountText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountListRecyclerViewAdapter.AccountViewHolder target = this.target;
    // unbind() may run only once. target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared; the listeners the adapter set on the accept and cancel buttons are
    // left in place.
    target.cbAccountCurrent = null;
    target.tvAccountsAccountName = null;
    target.ivSavePassword = null;
    target.ivModel = null;
    target.checkableAccountListItem = null;
    target.rlUndoCover = null;
    target.ibAcceptAccountRemove = null;
    target.ibCancelAccountRemove = null;
    target.tvRemoveAccountText = null;

    accountItemView.setOnClickListener(null);
    accountItemView = null;
  }
}
