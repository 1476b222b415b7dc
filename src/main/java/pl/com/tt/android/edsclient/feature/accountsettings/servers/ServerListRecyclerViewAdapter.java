/*
 * Shows servers as checkable rows with a single selected server. Rows can be dragged to a new
 * order, and rows held in selectedItems show an undo cover with accept and cancel buttons for
 * removal. The row text comes from each ServerDto, and the cover text from serverErrors, a map the
 * fragment supplies. User actions go to the ServerActionListener given at construction: a reorder
 * after each move, a removal on accept, and a selection change on row tap or removal.
 * selectedServer and selectedLayout are shared by all holders; items, selectedItems, removeItem
 * and deselectItem come from SelectableListAdapter.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.AppConfig;

import app.model.ServerDto;

import app.report.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.CheckableLayoutWithCheckbox;
import pl.com.tt.android.edsclient.components.list.SwipeTouchCallback;

import dashboard.widgets.SelectableListAdapter;

public class ServerListRecyclerViewAdapter
        extends SelectableListAdapter<ServerListRecyclerViewAdapter.ServerViewHolder, ServerDto>
        implements SwipeTouchCallback.DragSwipeListener {

    /**
     * The server shown as current, matched with equals when rows are bound; null when nothing is
     * selected or after a removal is confirmed.
     */
    public ServerDto selectedServer;
    /**
     * Set whenever the selected server's row is bound or tapped, so a tap on another row can
     * uncheck it.
     */
    public CheckableLayoutWithCheckbox selectedLayout;
    /**
     * Looked up with the ServerDto as key; a server with no entry shows the plain removal text.
     */
    public Map<ServerDto, List<String>> serverErrors = new HashMap<>();
    public final ServerActionListener listener;

    public ServerListRecyclerViewAdapter(@NonNull ServerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragEnded() {

    }

    @Override
    public void onItemMoved(int fromPos, int toPos) {
        // Each move swaps the two positions and sends the whole list. For example, moves (0,1)
        // then (1,2) turn [A,B,C] into [B,A,C] and then [B,C,A], and the listener is called after
        // each move.
        Collections.swap(items, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        listener.onServersReordered(items);
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ServerDto getSelectedServer() {
        return selectedServer;
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ServerViewHolder(inflater.inflate(R.layout.layout_recycler_server, parent, false));
    }

    public void setServerErrors(Map<ServerDto, List<String>> serverErrors) {
        // Keeps the caller's map as given, then redraws every row so the removal texts update.
        this.serverErrors = serverErrors;
        notifyDataSetChanged();
    }

    public void setServers(List<ServerDto> items) {
        // Copies into the adapter's own list and leaves selectedServer unchanged, even if that
        // server is no longer in the new list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedServer(ServerDto selectedServer) {
        // Does not redraw; the fragment calls it before setAdapter, so the first bind picks it up.
        this.selectedServer = selectedServer;
    }

    public class ServerViewHolder
            extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_server_name)
        public TextView tvServerName;

        @BindView(R.id.tv_server_address)
        public TextView tvServerAddress;

        @BindView(R.id.cb_server_current)
        public CheckBox cbServerCurrent;

        @BindView(2131362387)
        public ImageView ivDefaultServer;

        @BindView(R.id.checkable_server_item)
        public CheckableLayoutWithCheckbox checkableServerItem;

        @BindView(R.id.rl_undo_cover)
        public FrameLayout rlUndoCover;

        @BindView(R.id.ib_accept_account_remove)
        public ImageButton ibAcceptAccountRemove;

        @BindView(R.id.ib_cancel_account_remove)
        public ImageButton ibCancelAccountRemove;

        @BindView(2131362950)
        public TextView tvRemoveAccountText;

        public ServerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * bindRemoveState runs first, so the cover state and the button listeners are refreshed
         * every time a recycled holder is reused.
         */
        public void bind(int position, ServerDto server) {
            bindRemoveState(position, server);
            checkableServerItem.setTag(server);
            tvServerName.setText(server.getServerName());
            String port = String.valueOf(server.getPort());
            int addressId;

            // Port 443 is left out as empty text and a second format is used; any other port, for
            // example 8080, is passed as "8080" with the first format.
            if (server.getPort() == 443) {
                port = "";
                addressId = 2131820590;
            }
            else {
                addressId = 2131820589;
            }
            // The format receives the protocol prefix for the https flag, the address and the port
            // text, in that order.
            tvServerAddress.setText(tvServerAddress.getContext()
                                                   .getString(addressId,
                                                              AppUtils.protocolPrefix(server.isUseHttps()),
                                                              server.getAddress(),
                                                              port));
            ivDefaultServer.setVisibility(server.isDefaultServer() ? View.VISIBLE : View.GONE);
            // Holders are reused, so every non-matching row must be unchecked explicitly; the
            // matching row also becomes selectedLayout.
            if ((selectedServer != null) && server.equals(selectedServer)) {
                cbServerCurrent.setChecked(true);
                selectedLayout = checkableServerItem;
            }
            else {
                cbServerCurrent.setChecked(false);
            }
        }

        /**
         * Picks the removal text. A server whose name equals the configured default gets a fixed
         * text and no accept button, even when it has errors. A server with errors gets them
         * comma-joined into a format text. Any other server gets a plain text.
         */
        public final void bindRemoveState(int position, ServerDto server) {
            List<String> errors = serverErrors.get(server);

            if (server.getServerName()
                      .equals(AppConfig.getServerDefaultName())) {
                tvRemoveAccountText.setText(2131820654);
                ibAcceptAccountRemove.setVisibility(View.GONE);
            }
            else if ((errors != null) && (errors.size() > 0)) {
                String joined = AppUtils.joinWithComma(errors);
                String message = tvRemoveAccountText.getContext()
                        .getString(2131820653, joined);

                tvRemoveAccountText.setText(message);
                ibAcceptAccountRemove.setVisibility(View.VISIBLE);
            }
            else {
                tvRemoveAccountText.setText(2131820662);
                ibAcceptAccountRemove.setVisibility(View.VISIBLE);
            }
            // A server in selectedItems shows the undo cover over its row.
            if (selectedItems.contains(server)) {
                rlUndoCover.setVisibility(View.VISIBLE);
            }
            else {
                rlUndoCover.setVisibility(View.GONE);
            }
            // The listeners read getAdapterPosition when clicked, not the position from binding,
            // because rows may have moved since.
            ibAcceptAccountRemove.setOnClickListener(view -> onRemoveConfirmed(getAdapterPosition(), server, view));
            ibCancelAccountRemove.setOnClickListener(view -> onRemoveCancelled(getAdapterPosition(), view));
        }

        private void onRemoveConfirmed(int position, ServerDto server, View item) {
            // NO_POSITION means the row has left the adapter, so the click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is removed locally before the listener is told. Afterwards no server is
            // selected and selection is reported inactive.
            removeItem(position);
            listener.removeServer(server);
            selectedServer = null;
            listener.setSelectionActive(false);
        }

        private void onRemoveCancelled(int position, View item) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Cancelling leaves the server in the list and passes the position to deselectItem.
            deselectItem(position);
        }

        public final void selectServer(ServerDto dto) {
            checkableServerItem.setChecked(true);
            selectedServer = dto;
            selectedLayout = checkableServerItem;
        }

        @OnClick(R.id.checkable_server_item)
        public void onLayoutClick() {
            ServerDto dto = ((ServerDto) checkableServerItem.getTag());

            if (selectedServer == null) {
                selectServer(dto);
            }
            else if (!dto.equals(selectedServer)) {
                selectedLayout.setChecked(false);
                selectServer(dto);
            }
            listener.setSelectionActive(selectedServer != null);
        }

    }

    /**
     * Callbacks the adapter makes; onServersReordered receives the adapter's own items list.
     */
    public interface ServerActionListener {
        void onServersReordered(List<ServerDto> items);

        void setSelectionActive(boolean active);

        boolean removeServer(ServerDto server);
    }
}
