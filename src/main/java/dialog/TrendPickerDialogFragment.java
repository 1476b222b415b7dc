package dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.model.AccountConfigDto;
import app.model.ServerDto;
import model.TrendType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;

/**
 * Written from its callers: asks which trend to open for one point, the point's own trend, the
 * multi-trend or the cycle trend, and opens it as the chosen TrendType says. The cycle trend is
 * started by class name: nothing in the tree gives this dialog the cycle starts and length that
 * CycleTrendIntent takes.
 */
public class TrendPickerDialogFragment extends DialogFragment {

    public static final String CYCLE_TREND_SCREEN = "pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity";

    private static final String IESS_ARG = "iess_arg";
    private static final String SERVER_ARG = "server_arg";
    private static final String CONFIG_ARG = "config_arg";

    public static TrendPickerDialogFragment newInstance(String iess, ServerDto server, AccountConfigDto config) {
        TrendPickerDialogFragment fragment = new TrendPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(IESS_ARG, iess);
        args.putSerializable(SERVER_ARG, server);
        args.putSerializable(CONFIG_ARG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.trend_picker_title)
                .setItems(R.array.trend_picker_types, (dialog, which) -> openTrend(TrendType.values()[which]))
                .setNegativeButton(R.string.common_button_cancel, null)
                .create();
    }

    public final void openTrend(TrendType type) {
        String iess = getArguments().getString(IESS_ARG);
        ServerDto server = (ServerDto) getArguments().getSerializable(SERVER_ARG);
        Intent intent;
        if (TrendType.CYCLE.equals(type)) {
            intent = new Intent().setClassName(requireContext(), CYCLE_TREND_SCREEN)
                    .putExtra("iess", iess)
                    .putExtra("server", server)
                    .putExtra("account_config", getArguments().getSerializable(CONFIG_ARG));
        } else {
            HashMap<ServerDto, Set<String>> iessesByServer = new HashMap<>();
            Set<String> points = new HashSet<>();
            points.add(iess);
            iessesByServer.put(server, points);
            intent = new MultiTrendActivity.MultiTrendIntent(null, type, null, null, requireContext(), iessesByServer, false);
        }
        startActivity(intent);
        dismiss();
    }
}
