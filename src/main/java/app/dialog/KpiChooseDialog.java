/*
 * Asks whether to show the KPI nodes or the remaining ones, and returns the answer together with
 * the given node names to the host activity. newInstance stores the names as an array along with
 * the current flag. onCreateDialog preselects the matching row, and a tap calls
 * KpiChooseListener.onKpiChosen and closes the dialog.
 */
package app.dialog;

import pl.com.tt.android.edsclient.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Dialog do wyboru
 */
public class KpiChooseDialog extends DialogFragment {

    public interface KpiChooseListener {

        void onKpiChosen(String[] nodeNames, boolean expand);
    }

    private KpiChooseListener listener;

    public static KpiChooseDialog newInstance(List<String> nodeNames, boolean showKpi) {

        KpiChooseDialog dialog = new KpiChooseDialog();

        Bundle bundle = new Bundle();

        // The list is copied into an array because the arguments Bundle stores it with
        // putStringArray. The same array is passed back unchanged when the user makes a choice.
        bundle.putStringArray("NODE_NAME", nodeNames.toArray(new String[nodeNames.size()]));

        bundle.putBoolean("SHOW_KPI_KEY", showKpi);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {

            // The host activity must implement KpiChooseListener, or attaching throws a
            // ClassCastException.
            this.listener = (KpiChooseListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException("Aktywność musi implementować OnKpiChooseListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.kpi_choose_Dialog_title);

        int whichSelected;

        if (getArguments().getBoolean("SHOW_KPI_KEY")) {

            whichSelected = 0; // od razu wybrane KPI
        } else {

            whichSelected = 1; // od razu wybrane pozostałe
        }

        builder.setSingleChoiceItems(

                R.array.kpi_choose_Dialog_options,

                whichSelected,

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String[] nodeNames = getArguments().getStringArray("NODE_NAME");

                        // Row 0 means show KPI, matching the preselection above. For example,
                        // showKpi false preselects row 1, and tapping row 0 then reports expand as
                        // true.
                        boolean showKpi = which == 0;

                        listener.onKpiChosen(nodeNames, showKpi);

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
}
