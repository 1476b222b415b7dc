/*
 * Shows a form for saving a cycle configuration from data in the hosting activity's intent: cycle
 * timestamps, total length, name, cycle type and configuration id. onAttach binds the activity as
 * the listener, and onCreate must load the intent data before onCreateView builds the screen from
 * it. The screen lists each timestamp as a read-only date/time row, shows the total duration, and
 * offers a cycle-type spinner and a name field. Save passes the chosen type and the trimmed name
 * to the listener, unless the name is empty.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import model.CycleType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.AbstractIntent;
import pl.com.tt.android.edsclient.activity.SaveCycleConfigurationActivity;

import dashboard.widgets.CustomToast;

import app.report.AppUtils;

public class SaveCycleConfigurationFragment extends Fragment {

    /**
     * Total length, passed to formatElapsedTime as is, without the ×1000 scaling applied to the
     * row timestamps.
     */
    private long timestamp;
    /**
     * Each entry is multiplied by 1000 before date and time formatting, so the values are treated
     * as seconds.
     */
    private long[] timestamps;
    private String name;
    /**
     * When -1, the name field and spinner are not prefilled from name and cycleType.
     */
    private long configId;
    private CycleType cycleType;
    private EditText nameEdit;
    private Spinner spinner;

    private SaveCycleConfigurationListener listener;

    public interface SaveCycleConfigurationListener {

        void onSave(CycleType cycleType, String name);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the listener fails this cast, and the exception
            // is rethrown with a message naming the interface.
            listener = (SaveCycleConfigurationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność powinna zaimplementować SaveCycleConfigurationListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because addTimeRows iterates timestamps and setTimeLabel
        // reads timestamp.
        final SaveCycleConfigurationActivity.SaveCycleConfigurationIntent calculateCycleIntent = AbstractIntent.fromIntent(getActivity().getIntent(), SaveCycleConfigurationActivity.SaveCycleConfigurationIntent.class);
        timestamps = calculateCycleIntent.getCycles();
        timestamp = calculateCycleIntent.getLength();
        name = calculateCycleIntent.getName();
        cycleType = calculateCycleIntent.getMode();
        configId = calculateCycleIntent.getConfigurationId();

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
        // editable name field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_save_cycle_configuration, container, false);
        addTimeRows(view, inflater);
        setTimeLabel(view);
        setupSpinner(view);
        nameEdit = view.findViewById(R.id.etName);
        ((Button) view.findViewById(R.id.bSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only entry such as "   " become "", which shows the
                // toast instead of saving.
                final String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CustomToast.makeCustomText(getActivity(), R.string.name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Maps the spinner's display string back to a CycleType, which relies on the
                    // adapter holding the strings from CycleType.getDisplayNames.
                    listener.onSave(CycleType.fromDisplayName(spinner.getSelectedItem().toString(), getActivity()), name);
                }
            }
        });

        // Prefills only on first creation and only for an existing configuration, so values the
        // user edited and the system restored are not overwritten by intent data.
        if (savedInstanceState == null && configId != -1) {
            nameEdit.setText(name);
            // The index from CycleType.indexOf must match the order of getDisplayNames used by the
            // adapter.
            spinner.setSelection(CycleType.indexOf(cycleType));
        }

        return view;
    }

    private void addTimeRows(final View view, final LayoutInflater inflater) {
        LinearLayout timeList = (LinearLayout) view.findViewById(R.id.timeList);
        for (long timestamp : timestamps) {
            // Inflated without a parent; the row gets its layout params when addView puts it into
            // timeList.
            final LinearLayout timeRow = (LinearLayout) inflater.inflate(R.layout.row_time, null);
            EditText dateEdit = (EditText) timeRow.findViewById(R.id.etDate);
            // Converts seconds to milliseconds, for example 1700000000 becomes 1700000000000.
            dateEdit.setText(AppUtils.formatDateLocalized(timestamp * 1000, getActivity()));
            dateEdit.setEnabled(false);

            EditText timeEdit = (EditText) timeRow.findViewById(R.id.etTime);
            timeEdit.setText(AppUtils.formatTime(timestamp * 1000, getActivity()));
            timeEdit.setEnabled(false);

            View moreImage = timeRow.findViewById(R.id.ivMore);
            // INVISIBLE rather than GONE keeps the arrows' space, so these read-only rows keep the
            // same layout as editable ones.
            moreImage.setVisibility(View.INVISIBLE);

            View lessImage = timeRow.findViewById(R.id.ivLess);
            lessImage.setVisibility(View.INVISIBLE);

            timeList.addView(timeRow);
        }
    }


    private void setupSpinner(final View view) {
        spinner = (Spinner) view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, CycleType.getDisplayNames(getActivity()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void setTimeLabel(final View view) {
        TextView elapsedTime = view.findViewById(R.id.tvElapsedTime);
        // The label text and the formatted duration are joined with a single space.
        elapsedTime.setText(getString(R.string.time_duration_colon) + " " + AppUtils.formatElapsedTime(timestamp, getActivity()));
    }
}
