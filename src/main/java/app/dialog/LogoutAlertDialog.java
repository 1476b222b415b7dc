/*
 * Confirms logout with a two-button alert and reports the answer to the host activity through
 * LogoutDialogListener. onAttach binds the activity, and each button calls one listener method.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.com.tt.android.edsclient.R;

public class LogoutAlertDialog extends DialogFragment {

    public interface LogoutDialogListener {

        void onLogoutConfirmed();

        void onLogoutCancelled();
    }

    private LogoutDialogListener listener;

    public static LogoutAlertDialog newInstance() {

        return new LogoutAlertDialog();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The check runs on getActivity rather than on the context, so the host activity itself
        // must implement the interface; otherwise an IllegalStateException is thrown.
        if (!(getActivity() instanceof LogoutDialogListener)) {

            throw new IllegalStateException("Dialog nie implementuje interfejsu LogoutAlertDialogListener!");
        }

        this.listener = (LogoutDialogListener) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.are_you_sure)

                .setPositiveButton(R.string.logout, (dialog, which) -> onPositiveClick(dialog, which))

                .setNegativeButton(R.string.cancel_button, (dialog, which) -> onNegativeClick(dialog, which));

        return builder.create();
    }

    /**
     * Nothing is dismissed here because AlertDialog buttons close the dialog after the click by
     * default.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {

        this.listener.onLogoutConfirmed();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {

        this.listener.onLogoutCancelled();
    }
}
