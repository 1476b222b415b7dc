/*
 * Shows a spinner dialog whose title, message and cancelable flag come from the arguments that
 * newInstance stores, so they are still there when the fragment is recreated. A cancel is reported
 * to the host activity through each of the three listener interfaces it implements, so one
 * activity can hear the same cancel up to three times.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import pl.com.tt.android.edsclient.R;

/**
 * Indeterminate progress dialog. When the user cancels it, the host activity hears of it through
 * whichever of the listener interfaces it implements.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TITLE_ARGUMENT = "TITLE_ARGUMENT";

    private static final String MESSAGE_ARGUMENT = "MESSAGE_ARGUMENT";

    private static final String CANCELABLE_ARGUMENT = "CANCELABLE_ARGUMENT";

    public interface Listener {
        void onProgressCancelled();
    }

    public interface ProgressListener {
        void onDownloadCancelled();
    }

    public interface CompletionListener {
        void onCancelled2();
    }

    public static ProgressDialogFragment newInstance(@StringRes int title, @StringRes int message, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_ARGUMENT, title);
        args.putInt(MESSAGE_ARGUMENT, message);
        args.putBoolean(CANCELABLE_ARGUMENT, cancelable);
        fragment.setArguments(args);
        // The flag is set on the fragment here and also kept in the arguments, so onCreateDialog
        // can apply it to the dialog too.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity(), R.style.AlertDialogCustom);
        // setTitle treats the int as a string resource id, while the message is resolved through
        // getString; both arguments must be valid string resources.
        progress.setTitle(getArguments().getInt(TITLE_ARGUMENT));
        progress.setMessage(getString(getArguments().getInt(MESSAGE_ARGUMENT)));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(getArguments().getBoolean(CANCELABLE_ARGUMENT));
        // A touch outside never dismisses the dialog, while Back still cancels it when it is
        // cancelable.
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // With no activity attached, host is null, every instanceof test is false, and no listener
        // is called.
        Object host = getActivity();
        if (host instanceof Listener) {
            ((Listener) host).onProgressCancelled();
        }
        if (host instanceof ProgressListener) {
            ((ProgressListener) host).onDownloadCancelled();
        }
        if (host instanceof CompletionListener) {
            ((CompletionListener) host).onCancelled2();
        }
    }
}
