/*
 * Hosts the account details screen. The launching Intent carries a view action and, for editing or
 * duplicating, an account. onCreate reads both from the extras and createFragment turns them into
 * an AccountDetailsFragment. The nested Intent subclass writes these extras under the same keys
 * that onCreate reads, so the two sides must change together.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.FragmentContainerActivity;
import app.model.AccountConfigDto;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsPresenter.AccountViewAction;

public class AccountDetailsActivity extends FragmentContainerActivity {

    /**
     * Stays null for a CREATE launch, because the two-argument Intent constructor puts no account
     * extra.
     */
    public AccountConfigDto account = null;
    public AccountViewAction viewAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing extras bundle is treated as a launch error, since without it there is no view
        // action to build the fragment from.
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            throw new IllegalStateException("Activity started without extras");

        account = (AccountConfigDto) extras.getSerializable("account_extra");
        viewAction = (AccountViewAction) extras.getSerializable("account_view_action_extra");

        // createFragment depends on both fields, so they are filled before control passes to the
        // base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        // CREATE builds an empty form, while EDIT and DUPLICATE both hand the received account to
        // the fragment.
        switch (viewAction) {
            case CREATE:
                return AccountDetailsFragment.newInstance(viewAction);
            case EDIT:
                return AccountDetailsFragment.newInstanceWithAccount(viewAction, account);
            case DUPLICATE:
                return AccountDetailsFragment.newInstanceWithAccount(viewAction, account);
            default:
                return null;
        }
    }

    public static class AccountDetailsActivityIntent extends Intent {
        public AccountDetailsActivityIntent(Context packageContext, AccountViewAction viewAction) {
            super(packageContext, AccountDetailsActivity.class);

            this.putExtra("account_view_action_extra", viewAction);
        }

        public AccountDetailsActivityIntent(Context packageContext, AccountViewAction viewAction, AccountConfigDto accountConfigDto) {
            super(packageContext, AccountDetailsActivity.class);

            this.putExtra("account_view_action_extra", viewAction);
            this.putExtra("account_extra", accountConfigDto);
        }

    }
}
