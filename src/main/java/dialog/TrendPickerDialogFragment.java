/*
 * A dialog listing trend kinds whose tap handler, openTrend, reads the point and server from the
 * arguments newInstance stored, then branches three ways. The cycle branch launches the
 * configuration list through the host's result registry and starts the cycle trend from the
 * returned configuration. The multi branch runs the add-to-group task, whose success path calls
 * openGroupTrend. Every other type opens a multi-trend of only this point. The dialog dismisses
 * itself at once, so the asynchronous branches work only through the captured host activity.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.AccountConfigDto;
import app.model.HistoryEntry;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import app.report.AppUtils;
import app.report.NumberUtils;
import app.report.TrendChartUtils;
import app.sync2.TaskResult;
import model.TrendType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.activity.CycleConfigurationsListActivity;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

/**
 * Written from its callers: asks which trend to open for one point, the point's own trend, the
 * multi-trend or the cycle trend, and opens it as the chosen TrendType says. The multi-trend is the
 * one of the account's group, with the point added to it as "Add to group" adds it. The cycle trend goes
 * through the saved cycle configurations: the one chosen there gives its cycle starts and length.
 */
public class TrendPickerDialogFragment extends DialogFragment {

    /**
     * Keys of the argument bundle; openTrend and openGroupTrend's caller read back exactly what
     * newInstance stored under them.
     */
    private static final String IESS_ARG = "iess_arg";
    private static final String SERVER_ARG = "server_arg";
    private static final String CONFIG_ARG = "config_arg";

    public static TrendPickerDialogFragment newInstance(String iess, ServerDto server, AccountConfigDto config) {
        TrendPickerDialogFragment fragment = new TrendPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(IESS_ARG, iess);
        // ServerDto and AccountConfigDto must be Serializable to travel in the bundle.
        args.putSerializable(SERVER_ARG, server);
        args.putSerializable(CONFIG_ARG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tapped row index is used as an ordinal into TrendType.values(), so the entries of
        // trend_picker_types must stay in the enum's order. A longer array would throw
        // ArrayIndexOutOfBoundsException.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.trend_picker_title)
                .setItems(R.array.trend_picker_types, (dialog, which) -> openTrend(TrendType.values()[which]))
                .setNegativeButton(R.string.common_button_cancel, null)
                .create();
    }

    public final void openTrend(TrendType type) {
        String iess = getArguments().getString(IESS_ARG);
        ServerDto server = (ServerDto) getArguments().getSerializable(SERVER_ARG);
        // The host is taken here because dismiss() below runs before the list returns, and the
        // fragment cannot be used then.
        if (TrendType.CYCLE.equals(type)) {
            // the host gets the list's result (this dialog is gone by then)
            FragmentActivity host = requireActivity();
            // Registered on the activity's registry under CONFIGURATION_KEY, so the callback runs
            // on the host; the same key names the extra read from the result.
            host.getActivityResultRegistry().register("CONFIGURATION_KEY", new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Only RESULT_OK is handled. The returned configuration supplies the cycle
                    // start item ids, turned into a long array, and the cycle length.
                    HistoryEntry configuration = (HistoryEntry) result.getData().getSerializableExtra("CONFIGURATION_KEY");
                    // the point with its bit suffix, as the cycle trend and its statistics read it
                    host.startActivity(new CycleTrendActivity.CycleTrendIntent(server, AppUtils.appendPlusSuffix(AppUtils.stripPlusSuffix(iess),
                            AppUtils.parseSuffixInt(iess)), NumberUtils.toLongArray(configuration.getItemIds()), configuration.getLength(), host));
                }
            }).launch(new CycleConfigurationsListActivity.CycleConfigurationsListIntent(host));
        } else if (TrendType.MUTLI.equals(type)) {
            // the point joins the account's group as "Add to group" puts it there; added or already
            // there, the group's multi-trend opens (failures are told as "Add to group" tells them)
            BaseActivity host = (BaseActivity) requireActivity();
            // Needs CONFIG_ARG to have been set; a null config throws here.
            long accountId = ((AccountConfigDto) getArguments().getSerializable(CONFIG_ARG)).getId();
            // The host serves as the context, supplies the account service and takes the task's
            // own callbacks.
            new AddPointToGroupTask(host, host.getAccountService(), accountId, server, iess, host) {
                @Override
                public void onPostExecute(TaskResult<PointStatus> result) {
                    // Opening the group needs a successful result whose status is not
                    // POINT_NOT_FOUND. A null result, a failure or that status falls back to the
                    // task's own reporting through super.
                    if (result != null && result.isSuccess() && !PointStatus.POINT_NOT_FOUND.equals(result.getResult())) {
                        openGroupTrend(host, accountId);
                    } else {
                        super.onPostExecute(result);
                    }
                }
            }.execute();
        } else {
            // A map of one server to one point, the shape MultiTrendIntent takes for any number of
            // servers and points.
            HashMap<ServerDto, Set<String>> iessesByServer = new HashMap<>();
            Set<String> points = new HashSet<>();
            points.add(iess);
            iessesByServer.put(server, points);
            // Started from the fragment while it is still attached, since this branch runs
            // synchronously before dismiss().
            startActivity(new MultiTrendActivity.MultiTrendIntent(null, type, null, null, requireContext(), iessesByServer, false));
        }
        // Runs on every branch straight away, before any asynchronous branch finishes.
        dismiss();
    }

    /** The multi-trend of the account's group ("default") with each of its points, by its bit as the group keeps it. */
    public static void openGroupTrend(Activity host, long accountId) {
        // The provider clients are released below, once all reads and the insert are done.
        ProviderClients clients = new ProviderClients(host);
        TrendsContentProvider trends = clients.getTrendsProvider();
        // The group's id is the timestamp of the account's "default" trend info.
        long groupId = trends.getTrendInfo(accountId, "default").getTimestamp();
        HashMap<ServerDto, Set<String>> iessesByServer = new HashMap<>();
        List<PointTrendInfoDto> points = trends.getItems(groupId);
        boolean hasMain = false;
        for (PointTrendInfoDto point : points) {
            // Points are grouped per server, which relies on ServerDto's equals and hashCode; each
            // point is stored with its bit position as a plus suffix.
            iessesByServer.computeIfAbsent(point.getServerDto(), s -> new HashSet<>()).add(AppUtils.appendPlusSuffix(point.getIess(), point.getBitPosition()));
            hasMain |= point.isMain();
        }
        // the chart needs a main point; a group filled only by "Add to group" has none yet, and its
        // first point becomes it, as the point groups screen makes the first chosen one
        if (!hasMain) {
            // Needs the group to hold at least one point; openTrend calls this only after the
            // point was added or found there. The map built above is not changed by this insert.
            trends.insertRecord(groupId, points.get(0).getServerDto().getId(), points.get(0).getIess(), points.get(0).getBitPosition());
        }
        clients.releaseClients();
        TrendChartUtils.startMultiTrendActivity(host, groupId, iessesByServer, false);
    }
}
