/*
 * Wires AccountListFragment to its inflated layout: it looks up the menu, list and edit button
 * views and attaches debounced click listeners that call the fragment's edit, add and duplicate
 * handlers. unbind reverses this, clearing the fragment's view fields and removing each listener.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import pl.com.tt.android.edsclient.R;

/**
 * Binds the fragment's fields and click handlers. unbind() releases them.
 */
public class AccountListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as released.
   */
  public AccountListFragment target;

  /**
   * These views are kept so unbind() can remove their click listeners.
   */
  public View editAccountView;

  public View addAccountView;

  public View duplicateAccountView;

  @UiThread
  public AccountListFragment_ViewBinding(final AccountListFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or its view has another type, with the
    // quoted text naming the field and method in the message.
    target.famAccountOptions = Utils.findRequiredViewAsType(source, R.id.famAccountOptions, "field 'famAccountOptions'", FloatingActionMenu.class);
    target.rvAccounts = Utils.findRequiredViewAsType(source, R.id.rvAccounts, "field 'rvAccounts'", RecyclerView.class);
    View view;
    // This view is both stored in fabEditAccount and used as the edit click target.
    view = Utils.findRequiredView(source, R.id.fabEditAccount, "field 'fabEditAccount' and method 'onEditAccountClick'");
    target.fabEditAccount = Utils.castView(view, R.id.fabEditAccount, "field 'fabEditAccount'", FloatingActionButton.class);
    editAccountView = view;
    // This listener captures the fragment, so the view keeps the fragment reachable until unbind()
    // clears the listener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onEditAccountClick();
      }
    });
    // The add and duplicate buttons get no fragment field; only their listeners and the views
    // stored here refer to them.
    view = Utils.findRequiredView(source, R.id.fab_addAccount, "method 'onAddAccountClick'");
    addAccountView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onAddAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDuplicateAccount, "method 'onDuplicateAccountClick'");
    duplicateAccountView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onDuplicateAccountClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountListFragment target = this.target;
    // unbind() may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.famAccountOptions = null;
    target.rvAccounts = null;
    target.fabEditAccount = null;

    // Removing the listeners drops the references to the fragment held inside them.
    editAccountView.setOnClickListener(null);
    editAccountView = null;
    addAccountView.setOnClickListener(null);
    addAccountView = null;
    duplicateAccountView.setOnClickListener(null);
    duplicateAccountView = null;
  }
}
