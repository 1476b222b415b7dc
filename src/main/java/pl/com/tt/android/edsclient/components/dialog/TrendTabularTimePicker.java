/*
 * Dialog that picks a tabular trend's range. onAttach takes the host activity as the Listener, and
 * onCreateDialog fills the spinners and, on first creation only, the defaults. The OK button runs
 * onConfirm, which converts the fields to ms, checks them, and reports from, from + range and the
 * step before closing. Spinner positions index UNIT_SECONDS directly, so the units array and that
 * table must stay in the same order.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.AppConfig;
import app.report.AppUtils;
import butterknife.ButterKnife;
import dashboard.widgets.CustomToast;

import java.util.Date;

import pl.com.tt.android.edsclient.R;

/**
 * Picks the time range and step of a tabular trend: a start date and time, a length counted
 * forward or back from it, and a step, each in minutes, hours or days. The host activity opens the
 * trend for the range picked.
 */
public class TrendTabularTimePicker extends DialogFragment {

    /** Seconds of the units of R.array.tabular_time_units. */
    public static final int[] UNIT_SECONDS = {60, 3600, 86400};

    public interface Listener {
        /** Times in milliseconds. */
        void openGraphForTimeRange(long fromTime, long toTime, long step);
    }

    public Spinner timeDirectionSpinner;
    public Spinner timeUnitSpinner;
    public Spinner stepTimeUnitSpinner;
    public EditText etFromDate;
    public EditText etFromTime;
    public EditText etTimeRange;
    public EditText etStep;

    public Listener listener;

    public static TrendTabularTimePicker newInstance() {
        return new TrendTabularTimePicker();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or this cast throws ClassCastException on
        // attach.
        listener = (Listener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_tabular_time_picker, null);
        ButterKnife.bind(this, view);
        timeDirectionSpinner.setAdapter(adapter(R.array.tabular_time_directions));
        timeUnitSpinner.setAdapter(adapter(R.array.tabular_time_units));
        stepTimeUnitSpinner.setAdapter(adapter(R.array.tabular_time_units));
        // Skipped after recreation, so the views keep what the user had entered.
        if (savedInstanceState == null) {
            // Defaults: the configured range back from now, with the configured step, both in hours.
            long now = System.currentTimeMillis();
            etFromDate.setText(AppUtils.formatDateLocalized(now, getActivity()));
            etFromTime.setText(AppUtils.formatTime(now, getActivity()));
            // Position 1 means counting back in the direction spinner, which is how onConfirm
            // reads it, and hours in both unit spinners (3600 s).
            timeDirectionSpinner.setSelection(1);
            timeUnitSpinner.setSelection(1);
            stepTimeUnitSpinner.setSelection(1);
            // Integer division truncates: a default of 5400 s shows as 1 hour.
            etTimeRange.setText(String.valueOf(AppConfig.getTrendTabularDefaultTimeRange() / UNIT_SECONDS[1]));
            etStep.setText(String.valueOf(AppConfig.getTrendTabularDefaultStep() / UNIT_SECONDS[1]));
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.multi_trend_tabular_settings_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.common_button_cancel, null)
                .create();
        // Set on show, so a refused range keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onConfirm()));
        return dialog;
    }

    public final ArrayAdapter<CharSequence> adapter(int arrayId) {
        // The spinners use the platform's standard item and drop-down layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public final void onConfirm() {
        Date start = AppUtils.parseDateAndTime(etFromDate.getText().toString(), etFromTime.getText().toString(), getActivity());
        long range = readMillis(etTimeRange, timeUnitSpinner);
        long step = readMillis(etStep, stepTimeUnitSpinner);
        // A date or time that fails to parse leaves start null. An empty, non-numeric, zero or
        // negative field gives a range or step of 0 or less. All of these show the wrong-range
        // message and leave the dialog open.
        if (start == null || range <= 0 || step <= 0) {
            CustomToast.makeCustomText(getActivity(), R.string.multi_trend_alert_wrong_range, Toast.LENGTH_SHORT).show();
        } else if (step > range) {
            CustomToast.makeCustomText(getActivity(), R.string.multi_trend_alert_step_longer_than_range, Toast.LENGTH_SHORT).show();
        } else {
            // Counting back from 12:00 by 2 h gives 10:00 to 12:00; counting forward gives 12:00
            // to 14:00.
            boolean back = timeDirectionSpinner.getSelectedItemPosition() == 1;
            long from = back ? start.getTime() - range : start.getTime();
            listener.openGraphForTimeRange(from, from + range, step);
            // The dialog closes only after a valid range has been handed to the listener.
            dismiss();
        }
    }

    /** The number in the field times the unit chosen beside it, in ms; 0 when the field is not a number. */
    public final long readMillis(EditText field, Spinner unit) {
        try {
            // The factors multiply: 3 with hours chosen is 3 × 3600 × 1000 = 10 800 000 ms.
            // Leading and trailing spaces are trimmed before parsing.
            return Long.parseLong(field.getText().toString().trim()) * UNIT_SECONDS[unit.getSelectedItemPosition()] * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
