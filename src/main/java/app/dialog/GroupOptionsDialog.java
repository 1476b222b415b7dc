/*
 * Shows a dialog titled with a group's name that offers edit and delete, and forwards the chosen
 * action, with the group's id and name, to the host activity. newInstance puts both values into
 * the arguments and onCreate reads them back into fields. onCreateDialog builds the option list,
 * and onOptionSelected maps each position to a GroupOptionsListener call before dismissing.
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

public class GroupOptionsDialog extends DialogFragment {

    public interface GroupOptionsListener {

        void onGroupEdit(long groupId, String groupName);

        void onGroupDelete(long groupId, String groupName);
    }

    private long groupId;

    private String groupName;

    private GroupOptionsListener listener;

    public static GroupOptionsDialog newInstance(long groupId, String groupName) {

        GroupOptionsDialog dialog = new GroupOptionsDialog();

        Bundle bundle = new Bundle();

        bundle.putLong("GROUP_ID_KEY", groupId);

        bundle.putString("GROUP_NAME_KEY", groupName);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {

            // The host activity must implement GroupOptionsListener; otherwise attaching throws a
            // ClassCastException.
            this.listener = (GroupOptionsListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException("Aktywność musi implementować GroupEditionOptionsDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The fields are filled here, before onCreateDialog runs, because the title and both
        // listener calls depend on them.
        this.groupId = getArguments().getLong("GROUP_ID_KEY");

        this.groupName = getArguments().getString("GROUP_NAME_KEY");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The negative button has no handler: AlertDialog closes itself on a button click by
        // default, so cancel only dismisses without telling the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(groupName)
                .setNegativeButton(R.string.cancel_button, null);

        // wzięcie nazw opcji do edycji
        String[] options = new String[]{

                getString(R.string.edit_old_point_group_dialog),

                getString(R.string.delete_old_point_group_dialog)
        };

        // ta opcja (-1) to brak wyboru
        builder.setSingleChoiceItems(options, -1, (dialog, which) -> onOptionSelected(dialog, which));

        return builder.create();
    }

    private void onOptionSelected(DialogInterface dialog, int which) {

        // Positions follow the options array, so 0 is edit and 1 is delete. Any other index throws
        // instead of dismissing the dialog.
        switch (which) {

            case 0: {

                listener.onGroupEdit(groupId, groupName);

                break;
            }

            case 1: {

                listener.onGroupDelete(groupId, groupName);

                break;
            }

            default: {

                throw new UnsupportedOperationException("Do wyboru są tylko dwie opcje! Which: " + which);
            }
        }

        dismiss();
    }
}
