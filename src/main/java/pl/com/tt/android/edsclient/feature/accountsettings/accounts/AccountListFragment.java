/*
 * Shows the saved accounts in a swipeable list with floating buttons to add, edit and duplicate.
 * Each onResume asks the presenter to load accounts, and the presenter answers through
 * showAccounts, which replaces the adapter's contents. The adapter reports row selection and
 * removal to the same presenter, and edit and duplicate act on the adapter's currently selected
 * account. Button clicks are wired by the binding class with debounced listeners.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accountsettings.AccountsPresenter;
import accountsettings.AccountsView;

import app.base.MvpFragment;
import app.model.AccountConfigDto;
import app.swipe.BaseSwipeCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.List;

import pl.com.tt.android.edsclient.R;

public class AccountListFragment extends MvpFragment<AccountListPresenter> implements AccountsView {

    public AccountListRecyclerViewAdapter accountAdapter;

    @BindView(R.id.rvAccounts)
    public RecyclerView rvAccounts;
    @BindView(R.id.famAccountOptions)
    public FloatingActionMenu famAccountOptions;
    @BindView(R.id.fabEditAccount)
    public FloatingActionButton fabEditAccount;

    public static AccountListFragment newInstance() {
        return new AccountListFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_account_list;
    }

    @Override
    public int getPresenterId() {
        return R.id.accountListPresenter;
    }

    @Override
    public AccountListPresenter createPresenter() {
        return new AccountsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvAccounts.setLayoutManager(llm);
        // The presenter doubles as the adapter's AccountActionListener, so row events go straight
        // to it.
        accountAdapter = new AccountListRecyclerViewAdapter(getActivity(), getPresenter());
        rvAccounts.setAdapter(accountAdapter);
        rvAccounts.addOnScrollListener(scrollListener);
        // Rows can be swiped only to the left; drag directions are 0, so reordering is off.
        new ItemTouchHelper(new BaseSwipeCallback<AccountListRecyclerViewAdapter>(0, ItemTouchHelper.LEFT, getActivity(), rvAccounts)).attachToRecyclerView(rvAccounts);
    }

    /**
     * Built with the fragment, before views are bound; famAccountOptions is read only when the
     * scroll state changes, hiding the menu while the list moves and showing it again once idle.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                famAccountOptions.setVisibility(View.VISIBLE);
            } else {
                famAccountOptions.setVisibility(View.GONE);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().loadAccounts();
    }

    @OnClick
    public void onAddAccountClick() {
        // null is passed, so the presenter gets no account to start from.
        getPresenter().addAccount(null);
    }

    @OnClick
    public void onEditAccountClick() {
        // The selected account is null until a row has been clicked or bound as the current
        // account.
        getPresenter().editAccount(accountAdapter.getSelectedAccount());
    }

    @OnClick
    public void onDuplicateAccountClick() {
        getPresenter().duplicateAccount(accountAdapter.getSelectedAccount());
    }

    @Override
    public void showAccounts(List<AccountConfigDto> items) {
        accountAdapter.replaceAccounts(items);
    }

    @Override
    public void setDeleteEnabled(boolean isEnabled) {
        // Enables or disables the edit button.
        fabEditAccount.setEnabled(isEnabled);
    }

    @Override
    public void setPage(int accountPosition) {
        // The row at accountPosition must already have a bound view holder, as
        // findViewHolderForAdapterPosition returns null for rows not laid out; a click on that row
        // is then simulated.
        AccountListRecyclerViewAdapter.AccountViewHolder accountViewHolder = (AccountListRecyclerViewAdapter.AccountViewHolder) rvAccounts.findViewHolderForAdapterPosition(accountPosition);
        accountViewHolder.onLayoutClick();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }
}
