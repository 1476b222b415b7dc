/*
 * Asks a yes/no question and routes the answer. newInstance stores the action, title, message and
 * target id as arguments, so they survive recreation. onCreateDialog reads the title and message
 * back, and either button calls answer. answer finds the receiver and calls the first of the three
 * listener interfaces it implements. Like any AlertDialog button, either answer also closes the
 * dialog.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import pl.com.tt.android.edsclient.R;

/**
 * Yes/no question about one action. The answer goes to the fragment whose id was given, else to
 * the host activity, through whichever of the listener interfaces it implements.
 */
public class YesNoDialog extends DialogFragment {

    /**
     * Argument keys: newInstance writes them and the dialog reads them back.
     */
    private static final String ACTION_KEY = "action_key";
    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String TARGET_FRAGMENT_ID_KEY = "target_fragment_id_key";

    /**
     * What the answer is about.
     */
    public enum YesNoAction {
        CLOSE, DELETE, DELETE_ALL, DELETE_GROUP, DELETE_PASSWORD_FOR_ACCOUNT, DELETE_ALL_PASSWORDS
    }

    public interface ConfirmDialogListener {
        void onConfirmDelete(YesNoAction action);

        void onCancelDelete(YesNoAction action);
    }

    public interface YesNoDialogPresenter {
        void onCloseDialogConfirmed(YesNoAction action);

        void onCloseDialogCancelled(YesNoAction action);
    }

    public interface Listener {
        void onYes(YesNoAction action);

        void onNo(YesNoAction action);
    }

    public static YesNoDialog newInstance(YesNoAction action, String title, String message) {
        // A target id of 0 sends the answer to the host activity.
        return newInstance(action, title, message, 0);
    }

    /**
     * targetFragmentId: id of the fragment (in the same fragment manager) that gets the answer; 0
     * for the host activity.
     */
    public static YesNoDialog newInstance(YesNoAction action, String title, String message, int targetFragmentId) {
        YesNoDialog dialog = new YesNoDialog();
        Bundle args = new Bundle();
        // The action is stored as Serializable and cast back to YesNoAction in answer.
        args.putSerializable(ACTION_KEY, action);
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putInt(TARGET_FRAGMENT_ID_KEY, targetFragmentId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getArguments().getString(TITLE_KEY))
                .setMessage(getArguments().getString(MESSAGE_KEY))
                .setPositiveButton(R.string.yes, (dialog, which) -> answer(true))
                .setNegativeButton(R.string.no, (dialog, which) -> answer(false))
                .create();
    }

    private void answer(boolean yes) {
        YesNoAction action = (YesNoAction) getArguments().getSerializable(ACTION_KEY);
        int targetFragmentId = getArguments().getInt(TARGET_FRAGMENT_ID_KEY);
        // The receiver is looked up when the answer comes, not stored, so after recreation the
        // current fragment or activity is found. A fragment id that matches nothing gives null,
        // and then no callback runs.
        Object listener = targetFragmentId != 0 ? getParentFragmentManager().findFragmentById(targetFragmentId) : getActivity();
        // Checked in this order: a receiver that implements several interfaces is called only
        // through the first one matched. A receiver that implements none gets no callback.
        if (listener instanceof ConfirmDialogListener) {
            if (yes) {
                ((ConfirmDialogListener) listener).onConfirmDelete(action);
            } else {
                ((ConfirmDialogListener) listener).onCancelDelete(action);
            }
        } else if (listener instanceof YesNoDialogPresenter) {
            if (yes) {
                ((YesNoDialogPresenter) listener).onCloseDialogConfirmed(action);
            } else {
                ((YesNoDialogPresenter) listener).onCloseDialogCancelled(action);
            }
        } else if (listener instanceof Listener) {
            if (yes) {
                ((Listener) listener).onYes(action);
            } else {
                ((Listener) listener).onNo(action);
            }
        }
    }
}
