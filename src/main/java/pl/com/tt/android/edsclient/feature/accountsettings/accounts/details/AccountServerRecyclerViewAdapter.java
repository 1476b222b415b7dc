/*
 * Lists an account's server credentials and tracks which ones the user has selected, in either a
 * single-choice or a multi-choice mode. The fragment drives it through setServers,
 * setSelectedServers and setSelectionMode, each of which redraws all rows, and reads the selection
 * through getSelectionMode().getSelectedServers(). Each row shows the checkbox for the current
 * mode, ticked from that mode's set, and the row handlers add or remove the row's server in that
 * set. Remove-password taps go to the listener given to the constructor.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AccountServerCredentialDto.ServerCredentialDto;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;

public class AccountServerRecyclerViewAdapter extends RecyclerView.Adapter<AccountServerRecyclerViewAdapter.AccountServerViewHolder> {

    /**
     * Own copy filled by setServers; rows index into it by position.
     */
    public final List<ServerCredentialDto> servers = new ArrayList<>();
    /**
     * The last checked radio, unchecked when another radio is checked so that only one stays on.
     */
    public CompoundButton selectedRadio;
    public SelectionMode selectionMode = SelectionMode.SINGLE;
    public final RemovePasswordListener listener;
    public final LayoutInflater inflater;

    public AccountServerRecyclerViewAdapter(Activity activity, RemovePasswordListener listener) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public AccountServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountServerViewHolder(inflater.inflate(R.layout.account_facility_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccountServerViewHolder holder, int position) {
        holder.bind(servers.get(position));
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public void setServers(List<ServerCredentialDto> servers) {
        this.servers.clear();
        this.servers.addAll(servers);
        // Both sets are swapped for fresh empty ones, so a new list never keeps the selection made
        // on the old one.
        SelectionMode.SINGLE.setSelectedServers(new HashSet<>());
        SelectionMode.MULTI.setSelectedServers(new HashSet<>());
        notifyDataSetChanged();
    }

    public void setSelectedServers(Set<ServerCredentialDto> selectedServers) {
        // The given set becomes the current mode's set itself and is then changed in place by the
        // row handlers.
        this.selectionMode.setSelectedServers(selectedServers);
        notifyDataSetChanged();
    }

    public SelectionMode getSelectionMode() {
        return this.selectionMode;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        // Rebinding every row shows the checkbox of the new mode, with the ticks made earlier in
        // that mode.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    // each mode keeps its own set of selected servers
    public enum SelectionMode {
        SINGLE(),
        MULTI();

        /**
         * Enum constants are single instances, so these sets are shared by every adapter and
         * outlive any one of them; setServers is what empties them.
         */
        public Set<ServerCredentialDto> selectedServers = new HashSet<>();

        public Set<ServerCredentialDto> getSelectedServers() {
            return selectedServers;
        }

        public void setSelectedServers(Set<ServerCredentialDto> selectedServers) {
            this.selectedServers = selectedServers;
        }
    }

    public interface RemovePasswordListener {
        void onRemovePassword(ServerCredentialDto serverCredential);
    }

    public class AccountServerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_account_server_radio) public CheckBox cbAccountServerRadio;
        @BindView(R.id.cb_account_server) public CheckBox cbAccountServer;
        @BindView(R.id.tv_account_server_name) public TextView tvAccountServerName;
        @BindView(R.id.iv_remove_password) public ImageView ivRemovePassword;

        public AccountServerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final ServerCredentialDto serverCredential) {
            tvAccountServerName.setText(serverCredential.getServerDto().getServerName());
            // The remove icon appears only for rows with a stored credential. Otherwise its
            // listener is cleared, so a recycled row does not keep the previous server's handler.
            if(serverCredential.getCredentialDto() != null) {
                ivRemovePassword.setVisibility(View.VISIBLE);
                ivRemovePassword.setOnClickListener(v -> onRemovePasswordClicked(serverCredential, v));
            } else {
                ivRemovePassword.setVisibility(View.GONE);
                ivRemovePassword.setOnClickListener(null);
            }

            switch(selectionMode) {
                case SINGLE:
                    // INVISIBLE rather than GONE keeps the hidden checkbox's space, so both modes
                    // share one row layout.
                    cbAccountServer.setVisibility(View.INVISIBLE);
                    cbAccountServerRadio.setVisibility(View.VISIBLE);
                    // The tag is set before setChecked because a change of checked state fires
                    // onRadioSelectionChanged, which reads the tag to find the server to add or
                    // remove.
                    cbAccountServerRadio.setTag(serverCredential);
                    if (SelectionMode.SINGLE.getSelectedServers().contains(serverCredential)) {
                        cbAccountServerRadio.setChecked(true);
                    } else {
                        cbAccountServerRadio.setChecked(false);
                    }
                    break;

                case MULTI:
                    cbAccountServer.setVisibility(View.VISIBLE);
                    cbAccountServerRadio.setVisibility(View.INVISIBLE);
                    cbAccountServer.setTag(serverCredential);
                    if (SelectionMode.MULTI.getSelectedServers().contains(serverCredential)) {
                        cbAccountServer.setChecked(true);
                    } else {
                        cbAccountServer.setChecked(false);
                    }
                    break;
            }
        }

        private void onRemovePasswordClicked(ServerCredentialDto serverCredential, View v) {
            listener.onRemovePassword(serverCredential);
        }

        @OnCheckedChanged(R.id.cb_account_server_radio)
        public void onRadioSelectionChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                // Unchecking the previous radio fires its own handler with false, which removes
                // its server from the set. The new one is then added, so picking B after A leaves
                // only B selected.
                if (selectedRadio != null)
                    selectedRadio.setChecked(false);
                selectionMode.getSelectedServers().add((ServerCredentialDto) button.getTag());
                selectedRadio = button;
                button.setChecked(true);
            } else {
                // Removing a server that is not in the set leaves it unchanged.
                ServerCredentialDto selectedServerCredential = (ServerCredentialDto) button.getTag();
                selectionMode.getSelectedServers().remove(selectedServerCredential);
            }
        }

        @OnCheckedChanged(R.id.cb_account_server)
        public void onServerSelectionChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                // Multi mode adds and removes freely, with no limit on how many rows stay checked.
                selectionMode.getSelectedServers().add((ServerCredentialDto) button.getTag());
            } else {
                ServerCredentialDto selectedServerCredential = (ServerCredentialDto) button.getTag();
                selectionMode.getSelectedServers().remove(selectedServerCredential);
            }
        }
    }
}
