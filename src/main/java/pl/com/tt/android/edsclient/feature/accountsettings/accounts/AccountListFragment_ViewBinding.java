package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.click.b_2;
import app.click.c_2;

import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import pl.com.tt.android.edsclient.R;

/**
 * Binds the fragment's fields and click handlers. a() releases them.
 */
public class AccountListFragment_ViewBinding implements Unbinder {
  public AccountListFragment target;

  /**
   * These views are kept so a() can remove their click listeners.
   */
  public View editAccountView;

  public View addAccountView;

  public View duplicateAccountView;

  @UiThread
  public AccountListFragment_ViewBinding(final AccountListFragment target, View source) {
    this.target = target;

    target.famAccountOptions = c_2.e(source, R.id.famAccountOptions, "field 'famAccountOptions'", FloatingActionMenu.class);
    target.rvAccounts = c_2.e(source, R.id.rvAccounts, "field 'rvAccounts'", RecyclerView.class);
    View view;
    view = c_2.d(source, R.id.fabEditAccount, "field 'fabEditAccount' and method 'onEditAccountClick'");
    target.fabEditAccount = c_2.b(view, R.id.fabEditAccount, "field 'fabEditAccount'", FloatingActionButton.class);
    editAccountView = view;
    // This listener captures the fragment, so the view keeps the fragment reachable until a()
    // clears the listener.
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View p0) {
        target.onEditAccountClick();
      }
    });
    // The add button gets a click handler only, with no field on the fragment.
    view = c_2.d(source, R.id.fab_addAccount, "method 'onAddAccountClick'");
    addAccountView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View p0) {
        target.onAddAccountClick();
      }
    });
    view = c_2.d(source, R.id.fabDuplicateAccount, "method 'onDuplicateAccountClick'");
    duplicateAccountView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View p0) {
        target.onDuplicateAccountClick();
      }
    });
  }

  @Override
  @CallSuper
  public void a() {
    AccountListFragment target = this.target;
    // a() may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.famAccountOptions = null;
    target.rvAccounts = null;
    target.fabEditAccount = null;

    // Removing the listeners stops the views from keeping the fragment reachable.
    editAccountView.setOnClickListener(null);
    editAccountView = null;
    addAccountView.setOnClickListener(null);
    addAccountView = null;
    duplicateAccountView.setOnClickListener(null);
    duplicateAccountView = null;
  }
}
