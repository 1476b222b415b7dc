/*
 * Wraps a platform time-picker dialog in a fragment that reports the chosen hour and minute,
 * together with a caller-supplied view id, to an OnTimePickedListener. newInstance stores the
 * start time and id as arguments. onAttach resolves the listener, and onCreateDialog builds the
 * dialog from those arguments. The toBeDismissed flag is set by onPause, by the back key and by
 * the first accepted onTimeSet, and is cleared by onResume. This keeps onTimeSet from reporting
 * while paused, after back was pressed, or a second time in the same resumed period.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.report.AppUtils;
import app.report.UiUtils;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public boolean toBeDismissed = false;

    public OnTimePickedListener listener;

    /**
     * A null time fails at once with IllegalArgumentException. Keeping the Calendar and id in the
     * arguments Bundle lets the framework restore them when it recreates the fragment.
     */
    public static TimePickerFragment newInstance(Calendar time, int textViewId) {
        if(time == null) {
            throw new IllegalArgumentException("Data nie może być null'em");
        }

        TimePickerFragment fragment = new TimePickerFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("TIME_KEY", time);
        arguments.putInt("TEXT_VIEW_ID", textViewId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A target fragment that implements the listener wins over the host context. If neither
        // implements it, the cast of the context fails and is rethrown with a message.
        try {
            if(getTargetFragment() instanceof OnTimePickedListener) {
                listener = (OnTimePickedListener) getTargetFragment();
            } else {
                listener = (OnTimePickedListener) context;
            }
        } catch(ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować interfejs " +
                    "OnTimePickedListener");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        TimePickerDialog timePickerDialog = createDialog();

        // Routes key events through onKey so that pressing back marks the dialog as closing.
        timePickerDialog.setOnKeyListener((di, keyCode, event) -> onKey(di, keyCode, event));

        timePickerDialog.setTitle(null);

        return timePickerDialog;
    }

    /**
     * Setting the flag before pausing makes a time-set callback that arrives while the fragment is
     * paused a no-op.
     */
    @Override
    public void onPause() {
        toBeDismissed = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        toBeDismissed = false;
        super.onResume();
    }

    /**
     * Returning false leaves the key unconsumed, so the dialog still handles back in its usual way
     * after the flag is set.
     */
    private boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBeDismissed = true;
        }
        return false;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if(!toBeDismissed) {
            toBeDismissed = true;
            // Only the hour and minute carry meaning. The date fields are passed as 0, so
            // receivers should read only the time of day from the resulting Date.
            Calendar time = new GregorianCalendar(0, 0, 0, hourOfDay, minute);

            listener.onTimePicked(time.getTime(), getArguments().getInt("TEXT_VIEW_ID"));
        }
    }

    /**
     * Takes the initial hour and minute from the Calendar stored by newInstance and the 12/24-hour
     * mode from AppUtils. Legacy devices get the default dialog theme, and all others get the
     * themed constructor.
     */
    public final TimePickerDialog createDialog() {
        Calendar time = (Calendar)getArguments().getSerializable("TIME_KEY");
        int hourOfDay = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        boolean is24HoutFormat = AppUtils.is24HourClock(getActivity());

        TimePickerDialog picker;

        if (UiUtils.isLegacyDevice()) {
            picker = new TimePickerDialog(getActivity(), this, hourOfDay, minute,
                    is24HoutFormat);
        } else {
            // 2131886297: the app's dialog theme style resource
            picker = new TimePickerDialog(getActivity(), 2131886297,
                    this, hourOfDay, minute, is24HoutFormat);
        }

        return picker;
    }

    public interface OnTimePickedListener extends Serializable {
        void onTimePicked(Date time, int textViewId);
    }
}
