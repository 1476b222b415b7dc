/*
 * RecyclerView adapter that shows one row per server, with its name, a protocol/address/port line,
 * and an icon showing whether it is among the connected servers. updateServers has to run before
 * the list is drawn, because items stays null until then and getItemCount reads its size.
 */
package pl.com.tt.android.edsclient.feature.splash.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.splash2.SummaryDataModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;

import app.report.AppUtils;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ServerItemViewHolder> {
    public List<SummaryDataModel> items;
    public final Context context;

    public SummaryAdapter(Context context) {
        this.context = context;
    }

    public final String describeServer(ServerDto server) {
        // The protocol prefix comes from isUseHttps and the port is passed as text, all filled
        // into the server_address format string.
        return context.getString(R.string.server_address, AppUtils.protocolPrefix(server.isUseHttps()), server.getAddress(), String.valueOf(server.getPort()));
    }

    @Override
    public void onBindViewHolder(ServerItemViewHolder holder, int position) {
        // position indexes the list exactly as buildItems made it, in the order of the servers
        // list.
        final SummaryDataModel dataModel = items.get(position);
        holder.tvSummaryServerName.setText(dataModel.getServerName());
        holder.tvSummaryServerAddress.setText(dataModel.getServerAddress());
        holder.ivSummaryIcon.setImageResource(dataModel.getIconResId());
    }

    @Override
    public ServerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_splash_summary_row, parent, false);

        return new ServerItemViewHolder(view);
    }

    /**
     * Rows keep the order of servers, and membership is tested with Set.contains, which relies on
     * ServerDto's equals and hashCode. For example, servers A and B with only B connected give A
     * the invalid icon and B the valid one.
     */
    public final List<SummaryDataModel> buildItems(List<ServerDto> servers, Set<ServerDto> connectedServers) {
        List<SummaryDataModel> serverItems = new ArrayList<>();
        for (ServerDto server : servers) {
            SummaryDataModel dataModel = new SummaryDataModel();
            dataModel.setServerName(server.getServerName());
            dataModel.setServerAddress(describeServer(server));
            if (connectedServers.contains(server)) {
                dataModel.setIconResId(R.drawable.ic_summary_valid);
            } else {
                dataModel.setIconResId(R.drawable.ic_summary_invalid);
            }
            serverItems.add(dataModel);
        }
        return serverItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateServers(List<ServerDto> servers, Set<ServerDto> connectedServers) {
        // Replaces the whole list, and notifyDataSetChanged redraws every row.
        items = buildItems(servers, connectedServers);
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. Its constructor
     * binds the three row views.
     */
    public class ServerItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_summary_icon)
        public ImageView ivSummaryIcon;
        @BindView(R.id.tv_summary_server_address)
        public TextView tvSummaryServerAddress;
        @BindView(R.id.tv_summary_server_name)
        public TextView tvSummaryServerName;

        public ServerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
