/*
 * Supplies the two tabs of the account settings pager, the account list and the server list, in
 * the order of the AccountPage enum. Position 0 maps to ACCOUNT_LIST and 1 to SERVER_LIST for both
 * fragments and titles, and getCount follows the enum size.
 */
package pl.com.tt.android.edsclient.feature.accountsettings;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.AccountListFragment;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.ServerListFragment;

public class AccountPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Context used only to resolve the tab title strings.
     */
    public final Context activity;

    public AccountPagerAdapter(AccountActivity accountActivity) {
        super(accountActivity.getSupportFragmentManager());
        this.activity = accountActivity;
    }

    public enum AccountPage {
        ACCOUNT_LIST, SERVER_LIST
    }

    @Override
    public int getCount() {
        return AccountPage.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; a position outside 0..1 fails on the array index
        // before the switch, and a new enum constant without a case here throws
        // IllegalStateException.
        AccountPage accountPage = AccountPage.values()[position];
        switch (accountPage) {
            case ACCOUNT_LIST:
                return AccountListFragment.newInstance();
            case SERVER_LIST:
                return ServerListFragment.newInstance();
            default:
                throw new IllegalStateException("Invalid view pager position");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        AccountPage accountPage = AccountPage.values()[position];
        switch (accountPage) {
            case ACCOUNT_LIST:
                return activity.getString(R.string.pager_title_account_list);
            case SERVER_LIST:
                return activity.getString(R.string.pager_title_server_list);
            default:
                throw new IllegalStateException("Invalid view pager position");
        }
    }
}
