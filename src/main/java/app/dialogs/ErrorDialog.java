/*
 * A MessageDialog with the alert icon whose asksImportChoice is always false, so even with a queue
 * set it shows the plain buttons and a cancel offers EVENT_CANCEL. Its Builder creates this
 * subclass.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

/**
 * A MessageDialog marked as an error.
 */
public class ErrorDialog extends MessageDialog {

    @Override
    protected void decorate(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_dialog_alert);
    }

    @Override
    protected boolean asksImportChoice() {
        return false;
    }

    public static class Builder extends MessageDialog.Builder {
        @Override
        protected MessageDialog create() {
            return new ErrorDialog();
        }
    }
}
