/*
 * Shows a horizontal, determinate progress dialog with a Cancel button and lets its owner push
 * progress values into it. newInstance stores the title, message and cancelable flag. onAttach
 * requires the host activity to implement ProgressHorizontalDialogListener, which is told when
 * Cancel is pressed.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import pl.com.tt.android.edsclient.R;

public class ProgressHorizontalDialogFragment extends DialogFragment {

    private static final String TITLE_ARGUMENT = "TITLE_ARGUMENT";

    private static final String MESSAGE_ARGUMENT = "MESSAGE_ARGUMENT";

    private static final String CANCELABLE_ARGUMENT = "CANCELABLE_ARGUMENT";

    public ProgressHorizontalDialogListener listener;

    public static ProgressHorizontalDialogFragment newInstance(@StringRes int title, @StringRes int message, boolean cancelable) {
        ProgressHorizontalDialogFragment fragment = new ProgressHorizontalDialogFragment();
        Bundle args = new Bundle();

        args.putInt(TITLE_ARGUMENT, title);
        args.putInt(MESSAGE_ARGUMENT, message);
        args.putBoolean(CANCELABLE_ARGUMENT, cancelable);

        fragment.setArguments(args);
        // The fragment-level flag governs back presses for the shown dialog; it is also stored in
        // the arguments for onCreateDialog.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (ProgressHorizontalDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować ProgressHorizontalDialogCallback");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity(), R.style.AlertDialogCustom);

        // The title is set directly from its resource id, while the message is resolved to a
        // string first.
        progress.setTitle(getArguments().getInt(TITLE_ARGUMENT));
        progress.setMessage(getString(getArguments().getInt(MESSAGE_ARGUMENT)));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setCancelable(getArguments().getBoolean(CANCELABLE_ARGUMENT));
        progress.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                (dialog, which) -> onCancelClicked(dialog, which));

        return progress;
    }

    /**
     * The listener is asked to stop the work, and the dialog is dismissed here regardless of how
     * the listener reacts.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        listener.onCancelRequested();
        dialog.dismiss();
    }

    /**
     * Does nothing while there is no dialog, such as before onCreateDialog or after a dismissal.
     * Values use the ProgressDialog scale, which runs from 0 to 100 by default because no max is
     * set here.
     */
    public void updateProgress(int newProgress) {
        ProgressDialog progress = (ProgressDialog) getDialog();

        if (progress != null) {
            progress.setProgress(newProgress);
        }
    }

    public interface ProgressHorizontalDialogListener {

        void onCancelRequested();

    }

}
