package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.b_2;
import app.click.c_2;

import butterknife.Unbinder;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.CheckableLayoutWithCheckbox;

/**
 * Binds the row's views and the row click handler. a() releases them.
 */
public class AccountListRecyclerViewAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  public AccountListRecyclerViewAdapter.AccountViewHolder target;

  /**
   * Kept so a() can remove the row's click listener.
   */
  public View accountItemView;

  @UiThread
  public AccountListRecyclerViewAdapter$AccountViewHolder_ViewBinding(
      final AccountListRecyclerViewAdapter.AccountViewHolder target, View source) {
    this.target = target;

    target.cbAccountCurrent = c_2.e(source, R.id.cbAccountCurrent, "field 'cbAccountCurrent'", CheckBox.class);
    target.tvAccountsAccountName = c_2.e(source, R.id.tvAccountsAccountName, "field 'tvAccountsAccountName'", TextView.class);
    target.ivSavePassword = c_2.e(source, R.id.ivSavePassword, "field 'ivSavePassword'", ImageView.class);
    target.ivModel = c_2.e(source, R.id.ivModel, "field 'ivModel'", ImageView.class);
    View view;
    // checkableAccountListItem is both a field and the click target that calls onLayoutClick.
    view = c_2.d(source, R.id.checkableAccountListItem, "field 'checkableAccountListItem' and method 'onLayoutClick'");
    target.checkableAccountListItem = c_2.b(view, R.id.checkableAccountListItem, "field 'checkableAccountListItem'", CheckableLayoutWithCheckbox.class);
    accountItemView = view;
    // This listener captures the view holder until a() clears it.
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View p0) {
        target.onLayoutClick();
      }
    });
    target.rlUndoCover = c_2.e(source, R.id.rlUndoCover, "field 'rlUndoCover'", FrameLayout.class);
    target.ibAcceptAccountRemove = c_2.e(source, R.id.ibAcceptAccountRemove, "field 'ibAcceptAccountRemove'", ImageButton.class);
    target.ibCancelAccountRemove = c_2.e(source, R.id.ibCancelAccountRemove, "field 'ibCancelAccountRemove'", ImageButton.class);
    target.tvRemoveAccountText = c_2.e(source, R.id.tvRemoveAccountText, "field 'tvRemoveAccountText'", TextView.class);
  }

  @Override
  @CallSuper
  public void a() {
    AccountListRecyclerViewAdapter.AccountViewHolder target = this.target;
    // a() may run only once. target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAccountCurrent = null;
    target.tvAccountsAccountName = null;
    target.ivSavePassword = null;
    target.ivModel = null;
    target.checkableAccountListItem = null;
    target.rlUndoCover = null;
    target.ibAcceptAccountRemove = null;
    target.ibCancelAccountRemove = null;
    target.tvRemoveAccountText = null;

    // Removing the listener stops the row view from keeping the holder reachable.
    accountItemView.setOnClickListener(null);
    accountItemView = null;
  }
}
