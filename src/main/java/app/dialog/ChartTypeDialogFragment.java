/*
 * Offers a single-choice dialog between two chart options, where the first item means live. The
 * isLive flag from newInstance preselects item 0 for live or item 1 otherwise. Tapping an item
 * tells the host activity whether the first item was picked and closes the dialog; onAttach
 * requires that activity to implement ChartTypeDialogListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.com.tt.android.edsclient.R;

public class ChartTypeDialogFragment extends DialogFragment {

    private static final String IS_LIVE_KEY = "IS_LIVE_KEY";

    public ChartTypeDialogListener listener;

    public static ChartTypeDialogFragment newInstance(boolean isLive) {
        ChartTypeDialogFragment fragment = new ChartTypeDialogFragment();
        Bundle args = new Bundle();

        args.putBoolean(IS_LIVE_KEY, isLive);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (ChartTypeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować interfejs ChartTypeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Maps the current mode to the list position: true selects the first entry, false the
        // second.
        int activeItem = getArguments().getBoolean(IS_LIVE_KEY) ? 0 : 1;

        builder.setTitle(R.string.title_choose_chart);
        builder.setSingleChoiceItems(R.array.chart_options, activeItem,
                (dialog, which) -> onChoiceClicked(dialog, which));

        return builder.create();
    }

    /**
     * which == 0 treats the first entry of R.array.chart_options as live, so the order of that
     * array must match.
     */
    private void onChoiceClicked(DialogInterface dialog, int which) {
        listener.onChartTypeSelected(which == 0);
        dialog.dismiss();
    }

    public interface ChartTypeDialogListener {

        void onChartTypeSelected(boolean isLive);

    }

}
