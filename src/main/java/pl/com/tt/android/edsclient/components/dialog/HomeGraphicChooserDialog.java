/*
 * Dialog that lists servers which have a home graphic and reports the one the user taps. The
 * server set travels in the arguments, is unpacked in onCreate and is shown in a RecyclerView
 * whose rows show server details and graphic names. The hosting context must implement
 * OnServerSelectedListener, which onAttach checks. A row click passes its server to that listener
 * and then dismisses the dialog. Cancel just closes it without a callback.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;

import ui.decoration.ListDividerDecoration;

public class HomeGraphicChooserDialog extends DialogFragment {

    private static final String ARG_HOME_GRAPHIC_SERVERS = "home_graphic_servers_arg";

    public OnServerSelectedListener listener;

    @BindView(R.id.home_graphics)
    public RecyclerView rvHomeGraphics;

    public HashSet<ServerDto> graphicServers;

    /**
     * The set is copied into a HashSet because that type is Serializable and is exactly what
     * onCreate casts the argument back to.
     */
    public static HomeGraphicChooserDialog newInstance(Set<ServerDto> serversWithGraphic) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_HOME_GRAPHIC_SERVERS, new HashSet<>(serversWithGraphic));
        HomeGraphicChooserDialog dialog = new HomeGraphicChooserDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the selection, rather than later when a
        // row is tapped.
        if (!(context instanceof OnServerSelectedListener)) {
            throw new IllegalStateException("Dialog must implement LogoutAlertDialogListener interface!");
        }
        this.listener = (OnServerSelectedListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateDialog, which needs graphicServers to build the adapter.
            graphicServers = (HashSet<ServerDto>) getArguments().getSerializable(ARG_HOME_GRAPHIC_SERVERS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = View.inflate(getActivity(), R.layout.home_graphics_dialog, null);
        ButterKnife.bind(this, dialogView);

        rvHomeGraphics.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvHomeGraphics.setLayoutManager(layoutManager);

        // Row order follows the HashSet's iteration order, so the list is not sorted.
        HomeGraphicsAdapter adapter = new HomeGraphicsAdapter(listener, new ArrayList<>(graphicServers));
        rvHomeGraphics.setAdapter(adapter);

        // The negative button has no listener, so AlertDialog just closes on that click and no
        // selection is reported.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_home_graphic)
                .setView(dialogView)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Implemented by the host context; it is called with the tapped server just before the dialog
     * is dismissed.
     */
    public interface OnServerSelectedListener {
        void onServerSelected(ServerDto server);
    }

    public class HomeGraphicsAdapter extends RecyclerView.Adapter<HomeGraphicsAdapter.HomeGraphicViewHolder> {

        public final List<ServerDto> servers;
        public final OnServerSelectedListener listener;

        public HomeGraphicsAdapter(OnServerSelectedListener listener, List<ServerDto> servers) {
            this.listener = listener;
            this.servers = servers;
        }

        @Override
        public void onBindViewHolder(final HomeGraphicViewHolder holder, int position) {
            holder.bind(servers.get(position));
        }

        @Override
        public HomeGraphicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.home_graphics_chooser_list_item, parent, false);
            return new HomeGraphicViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }

        public class HomeGraphicViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvServerConfig)
            public TextView tvServerConfig;
            @BindView(R.id.tvGraphic)
            public TextView tvGraphic;

            public final View rootView;

            public HomeGraphicViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                this.rootView = itemView;
            }

            /**
             * Notifies the adapter's listener first and then dismisses the enclosing dialog
             * through the outer-class reference, so the host handles the choice while the dialog
             * is still showing.
             */
            private void onItemClicked(ServerDto server, View v) {
                HomeGraphicsAdapter.this.listener.onServerSelected(server);
                HomeGraphicChooserDialog.this.getDialog().dismiss();
            }

            /**
             * Runs on every bind, including for recycled holders. The click listener is replaced
             * each time, so a recycled row always reports the server it currently shows.
             */
            public void bind(final ServerDto server) {
                final String serverConfig = rootView.getContext().getString(R.string.hints_server_details,
                        server.getServerName(), server.getAddress(), server.getPort());
                final String graphic = rootView.getContext().getString(R.string.hints_graphic_details,
                        server.getHomeGraphicFileName(), server.getHomeGraphicSourceName());
                tvServerConfig.setText(serverConfig);
                tvGraphic.setText(graphic);
                rootView.setOnClickListener((v) -> onItemClicked(server, v));
            }
        }
    }
}
