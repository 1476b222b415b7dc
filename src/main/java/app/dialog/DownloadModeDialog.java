/*
 * Shows a single-choice dialog that switches data download between LIVE and HISTORICAL and reports
 * the choice to the host activity. newInstance stores the mode by enum name, plus a time label, in
 * the arguments. onAttach takes the activity as DownloadModeListener, and onCreateDialog rebuilds
 * the mode from its stored name to preselect a row. Tapping a row calls the listener with the new
 * mode and the unchanged time label, then dismisses the dialog.
 */
package app.dialog;

import pl.com.tt.android.edsclient.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import model.BroadcastType;

/**
 * Dialog do wybierania trybu pobierania danych
 * Istnieją 2 tryby pobierania: live i historical
 */
public class DownloadModeDialog extends DialogFragment {

    public interface DownloadModeListener {

        void onDownloadModeChanged(BroadcastType downloadMode, String timeSpinnerSelectedItem);
    }

    private DownloadModeListener listener;

    /**
     * A null mode is refused up front because downloadMode.name() below needs a value, and
     * onCreateDialog later rebuilds the mode from that stored name with valueOf.
     */
    public static DownloadModeDialog newInstance(BroadcastType downloadMode, String timeSpinnerSelectedItem) {

        if (downloadMode == null) {

            throw new IllegalArgumentException("tryb pobierania nie może być null!");
        }

        DownloadModeDialog dialog = new DownloadModeDialog();

        Bundle args = new Bundle();

        args.putString("KEY_DOWNLOAD_MODE", downloadMode.name());

        args.putString("TIME_SPINNER_SELECTED_ITEM", timeSpinnerSelectedItem);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {

        try {

            // The host activity must implement DownloadModeListener; any other host stops
            // attachment with a ClassCastException.
            this.listener = (DownloadModeListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException("Activity musi implementować OnChangeDownloadModeListener!");
        }

        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.change_spinner_title);

        BroadcastType currentDownloadMode = BroadcastType.valueOf(getArguments().getString("KEY_DOWNLOAD_MODE"));

        // The row index follows the order the code assumes for R.array.download_mode: 0 is LIVE
        // and 1 is HISTORICAL. For example, HISTORICAL in the arguments preselects row 1.
        int whichOneWasSelected = 0; // domyślnie zawsze LIVE

        if (currentDownloadMode == BroadcastType.HISTORICAL) {

            whichOneWasSelected = 1;
        }

        builder.setSingleChoiceItems(

                R.array.download_mode,

                whichOneWasSelected,

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Row 0 maps back to LIVE and every other row to HISTORICAL, mirroring the
                        // preselection above. The time label from the arguments is passed through
                        // untouched.
                        BroadcastType mode = BroadcastType.HISTORICAL;

                        if (which == 0) {

                            mode = BroadcastType.LIVE;
                        }

                        listener.onDownloadModeChanged(

                                mode,

                                getArguments().getString("TIME_SPINNER_SELECTED_ITEM")
                        );

                        dismiss();
                    }
                });

        builder.setCancelable(true);

        return builder.create();
    }
}
