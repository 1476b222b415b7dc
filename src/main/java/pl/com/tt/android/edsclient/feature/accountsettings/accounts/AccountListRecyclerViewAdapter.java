/*
 * Lists accounts as selectable rows and tracks which one is current. Rows come from
 * replaceAccounts into the inherited items list; each bind shows the name, model and
 * saved-password icons, marks the account whose id equals EdsClientApplication.getStartTime() as
 * current, and resets the remove controls. The selected account and its view are adapter fields
 * shared by all view holders, so choosing a row unchecks the previous one. Selection changes and
 * confirmed removals are reported to the AccountActionListener.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.model.AccountConfigDto;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.CheckableLayoutWithCheckbox;

import dashboard.widgets.SelectableListAdapter;

public class AccountListRecyclerViewAdapter extends SelectableListAdapter<AccountListRecyclerViewAdapter.AccountViewHolder, AccountConfigDto> {

    /**
     * Receives selection, current-account and removal events from every view holder.
     */
    public final AccountActionListener listener;
    public final LayoutInflater layoutInflater;
    /**
     * Starts null and is set either by bind for the current account or by a row click;
     * getSelectedAccount returns it.
     */
    public AccountConfigDto selectedAccount;
    /**
     * Checkable layout of the selected row, unchecked when another row is clicked.
     */
    public CheckableLayoutWithCheckbox selectedView;

    public AccountListRecyclerViewAdapter(Activity activity, AccountActionListener listener) {
        this.listener = listener;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(layoutInflater.inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    /**
     * The whole list is replaced and redrawn; passing an empty list clears it.
     */
    public void replaceAccounts(List<AccountConfigDto> itemsToReplace) {
        items.clear();
        items.addAll(itemsToReplace);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AccountConfigDto getSelectedAccount() {
        return selectedAccount;
    }

    public interface AccountActionListener {
        void onAccountSelected(AccountConfigDto accountConfigDto);

        void onCurrentAccountChanged(AccountConfigDto account);

        void confirmRemove(AccountConfigDto account);
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivSavePassword)
        public ImageView ivSavePassword;
        @BindView(R.id.ivModel)
        public ImageView ivModel;
        @BindView(R.id.tvAccountsAccountName)
        public TextView tvAccountsAccountName;
        @BindView(R.id.cbAccountCurrent)
        public CheckBox cbAccountCurrent;
        @BindView(R.id.checkableAccountListItem)
        public CheckableLayoutWithCheckbox checkableAccountListItem;
        @BindView(R.id.ibAcceptAccountRemove)
        public ImageButton ibAcceptAccountRemove;
        @BindView(R.id.ibCancelAccountRemove)
        public ImageButton ibCancelAccountRemove;
        @BindView(R.id.rlUndoCover)
        public FrameLayout rlUndoCover;
        @BindView(R.id.tvRemoveAccountText)
        public TextView tvRemoveAccountText;

        /**
         * Fills the annotated view fields from itemView through the binding class.
         */
        public AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, AccountConfigDto account) {
            updateRemoveControls(position, account);

            tvAccountsAccountName.setText(account.getName());
            checkableAccountListItem.setTag(account);
            // Each bind of the matching row repeats the onCurrentAccountChanged call, for example
            // whenever that row scrolls back into view and is rebound.
            if (account.getId() == EdsClientApplication.getStartTime()) {
                selectedAccount = account;
                selectedView = checkableAccountListItem;
                cbAccountCurrent.setChecked(true);
                listener.onCurrentAccountChanged(account);
            } else {
                cbAccountCurrent.setChecked(false);
            }

            // The model icon is hidden for generic-mode accounts and shown otherwise.
            if (account.isGenericMode()) {
                ivModel.setVisibility(View.GONE);
            } else {
                ivModel.setVisibility(View.VISIBLE);
            }

            if (account.isSavePassword()) {
                ivSavePassword.setVisibility(View.VISIBLE);
            } else {
                ivSavePassword.setVisibility(View.GONE);
            }
        }

        public final void updateRemoveControls(int position, AccountConfigDto account) {
            // The default account, matched by name against AppConfig, gets a different cover text
            // and no accept button, so it cannot be removed from this row; an account with a null
            // name never matches.
            if (AppConfig.getAccountDefaultAccountName().equals(account.getName())) {
                tvRemoveAccountText.setText(R.string.can_not_remove_default_account);
                ibAcceptAccountRemove.setVisibility(View.GONE);
            } else {
                tvRemoveAccountText.setText(R.string.remove_account_question);
                ibAcceptAccountRemove.setVisibility(View.VISIBLE);
            }

            // The cover is set on every bind, so a recycled row never keeps another account's
            // cover; it shows only for accounts in selectedItems.
            if (selectedItems.contains(account))
                rlUndoCover.setVisibility(View.VISIBLE);
            else
                rlUndoCover.setVisibility(View.GONE);

            // Listeners are reset on every bind because they capture this account. The position is
            // read on click, as rows above may have moved or gone since this bind.
            // The row is removed from the list before the listener is asked to remove the account.
            ibAcceptAccountRemove.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                removeItem(getAdapterPosition());
                listener.confirmRemove(account);
            });
            // Cancel only deselects the row; no listener call is made.
            ibCancelAccountRemove.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    deselectItem(getAdapterPosition());
                }
            });
        }

        @OnClick
        public void onLayoutClick() {
            // The account comes from the tag set in bind, so it matches the row's current data.
            AccountConfigDto account = (AccountConfigDto) checkableAccountListItem.getTag();

            // A click on the already selected account changes nothing; the comparison uses
            // AccountConfigDto.equals.
            if (!account.equals(selectedAccount)) {
                if (selectedView != null) ((CheckableLayoutWithCheckbox) selectedView).setChecked(false);
                checkableAccountListItem.setChecked(true);
                selectedAccount = account;
                selectedView = checkableAccountListItem;
                // For a new selection both callbacks fire, in this order.
                listener.onAccountSelected(account);
                listener.onCurrentAccountChanged(account);
            }
        }
    }
}
