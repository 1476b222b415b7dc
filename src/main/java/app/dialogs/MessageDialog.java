/*
 * The Builder gathers title, message, button text, the single-button flag, cancelability, a
 * listener and an optional queue, then creates the dialog and shows it. onCreateDialog builds the
 * three-button import choice when a queue is set; otherwise it builds a confirm button and,
 * optionally, Cancel. Every answer goes to the listener if one is set and, as an ImportEvent, into
 * the queue if one is set.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.sync.ImportEvent;

import java.util.concurrent.BlockingQueue;

import pl.com.tt.android.edsclient.R;

/**
 * Message with one button (two with setSingleButton(false)), built with its Builder. The answer
 * goes to the listener and, as EVENT_OK or EVENT_CANCEL, into the queue a waiting import reads
 * (an import's name conflict: see asksImportChoice).
 */
public class MessageDialog extends DialogFragment {

    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String BUTTON_KEY = "button_key";
    private static final String SINGLE_BUTTON_KEY = "single_button_key";

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public Listener listener;
    public BlockingQueue<ImportEvent> queue;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(TITLE_KEY))
                .setMessage(args.getString(MESSAGE_KEY));
        // The import choice returns before decorate runs, so a subclass's decoration, the button
        // text and the single-button flag do not apply to it.
        if (asksImportChoice()) {
            // Each choice button offers only its own event without calling confirm or cancel, so
            // the listener hears nothing of these three answers.
            builder.setPositiveButton(R.string.import_choice_rename, (dialog, which) -> answer(ImportEvent.EVENT_ADD_RENAMED_OBJECT))
                    .setNeutralButton(R.string.import_choice_override, (dialog, which) -> answer(ImportEvent.EVENT_OVERRIDE_OBJECT))
                    .setNegativeButton(R.string.import_choice_keep, (dialog, which) -> answer(ImportEvent.EVENT_KEEP_OLD_OBJECT));
            return builder.create();
        }
        // With no button text no positive button is added; if singleButton is also true the dialog
        // has no buttons, and Back, when cancelable, is the only way to close it.
        if (args.getString(BUTTON_KEY) != null) {
            builder.setPositiveButton(args.getString(BUTTON_KEY), (dialog, which) -> confirm());
        }
        if (!args.getBoolean(SINGLE_BUTTON_KEY)) {
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancel());
        }
        decorate(builder);
        return builder.create();
    }

    /**
     * A message with the import's queue asks what to do with an imported object whose name exists:
     * rename, override or keep the old one; Back cancels the import.
     */
    protected boolean asksImportChoice() {
        return queue != null;
    }

    private void answer(ImportEvent event) {
        // offer returns at once instead of waiting, so the UI thread never blocks on the queue.
        queue.offer(event);
    }

    /**
     * Lets a subclass mark the dialog, e.g. with an icon.
     */
    protected void decorate(AlertDialog.Builder builder) {
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back and a touch outside reach cancel() through here, so they are reported like the
        // Cancel button.
        super.onCancel(dialog);
        cancel();
    }

    private void confirm() {
        if (listener != null) {
            listener.onConfirm();
        }
        if (queue != null) {
            queue.offer(ImportEvent.EVENT_OK);
        }
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        if (queue != null) {
            // Example: with a queue set, the base class shows the import choice, so a cancel
            // offers EVENT_CANCEL_IMPORT_PROCESS; EVENT_CANCEL is offered only when a subclass
            // such as ErrorDialog returns false from asksImportChoice.
            queue.offer(asksImportChoice() ? ImportEvent.EVENT_CANCEL_IMPORT_PROCESS : ImportEvent.EVENT_CANCEL);
        }
    }

    public static class Builder {
        private String title;
        private String message;
        private String buttonText;
        /**
         * A fresh builder gives a one-button dialog that can be cancelled.
         */
        private boolean singleButton = true;
        private boolean cancelable = true;
        private Listener listener;
        private BlockingQueue<ImportEvent> queue;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Same as setButtonText; whichever is called last wins.
         */
        public Builder setPositiveButton(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setQueue(BlockingQueue<ImportEvent> queue) {
            this.queue = queue;
            return this;
        }

        /**
         * Subclasses override this so that build returns their own dialog type with the same
         * arguments.
         */
        protected MessageDialog create() {
            return new MessageDialog();
        }

        /**
         * Builds the dialog and shows it in the activity; without an activity it is only built.
         */
        public MessageDialog build(FragmentActivity activity) {
            MessageDialog dialog = create();
            Bundle args = new Bundle();
            args.putString(TITLE_KEY, title);
            args.putString(MESSAGE_KEY, message);
            args.putString(BUTTON_KEY, buttonText);
            args.putBoolean(SINGLE_BUTTON_KEY, singleButton);
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            // listener and queue are plain fields, not arguments, so retaining the instance is
            // what keeps them through a configuration change.
            dialog.setRetainInstance(true);
            dialog.listener = listener;
            dialog.queue = queue;
            if (activity != null) {
                // The tag is the runtime class's simple name, so an ErrorDialog and a
                // MessageDialog have different tags.
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
            return dialog;
        }

        public MessageDialog show(FragmentActivity activity) {
            return build(activity);
        }
    }
}
