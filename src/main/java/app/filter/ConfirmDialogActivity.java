/*
 * Base activity for editing screens that asks for save confirmation through a dialog opened from
 * the options menu, and reopens that dialog after the activity is recreated. The save menu item
 * opens the dialog; confirming calls saveChanges and then discardChanges, while cancelling only
 * closes it. The dialogShowing flag is written to the saved-instance Bundle and read back in
 * onCreate, so a dialog that was open before recreation is shown again. Subclasses supply canSave,
 * which enables the save item each time the menu is prepared, along with the save, discard, export
 * and settings actions.
 */
package app.filter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;

public abstract class ConfirmDialogActivity extends BaseActivity implements MenuRefresher {


    /**
     * True from showConfirmDialog until a dialog button clears it; saved under
     * "SHOW_CONFIRM_DIALOG" so it survives recreation.
     */
    public boolean dialogShowing;

    public AlertDialog confirmDialog;

    @Override
    public void refreshMenu() {
        // Invalidating makes the system call onPrepareOptionsMenu again, which asks canSave afresh
        // to enable or disable the save item.
        invalidateOptionsMenu();
    }

    /**
     * Czy mamy coś do zapisania?
     */
    public abstract boolean canSave();

    /**
     * Zapisz zmiany
     */
    public abstract void saveChanges();

    /**
     * Porzuć zmiany
     */
    public abstract void discardChanges();

    /**
     * Eksportuj dane
     */
    public abstract void exportData();

    /**
     * Otwórz ustawienia
     */
    public abstract void openSettings();

    private void onConfirmClicked(DialogInterface dialog, int which) {
        dialogShowing = false;

        saveChanges();
        // Save runs before discard, so the subclass still holds its edits when saveChanges is
        // called.
        discardChanges();

        confirmDialog.dismiss();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialogShowing = false;
        confirmDialog.dismiss();
    }

    public final void showConfirmDialog() {
        dialogShowing = true;
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ConfirmDialogActivity_417)
                .setMessage(R.string.ConfirmDialogActivity_421)
                .setPositiveButton(R.string.LanguageSettingsActivity_222, (dialog, which) -> onConfirmClicked(dialog, which))
                .setNegativeButton(R.string.ServerDialogFragment_430, (dialog, which) -> onCancelClicked(dialog, which))
                .create();
        // Outside touches cannot close the dialog, so only the two buttons end it, and both of
        // them reset dialogShowing.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        if (state != null) {
            dialogShowing = state.getBoolean("SHOW_CONFIRM_DIALOG", false);
        }
        // On first creation the state is null and the flag stays false, so the dialog only
        // reappears after recreation.
        if (dialogShowing) {
            showConfirmDialog();
        }

    }

    @Override
    public void onDestroy() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // dialogShowing is left as it was, so a dialog closed here by recreation is restored from
        // the saved flag.
        confirmDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_save:
                showConfirmDialog();
                return true;

            case R.id.action_settings:
                this.openSettings();
                return true;

            case R.id.action_export:
                exportData();
                // Export is followed by discarding the edits and closing the screen, with no
                // confirmation dialog.
                discardChanges();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_exit);
        item.setVisible(false);

        item = menu.findItem(R.id.action_export);
        item.setVisible(true);

        item = menu.findItem(R.id.action_save);
        item.setVisible(true);
        // The save item stays visible but can only be tapped while canSave returns true.
        item.setEnabled(canSave());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("SHOW_CONFIRM_DIALOG", dialogShowing);

    }

}
