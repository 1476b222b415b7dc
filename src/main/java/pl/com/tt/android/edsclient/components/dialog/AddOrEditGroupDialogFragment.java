/*
 * Dialog that creates a group or renames an existing one, depending on whether newInstance
 * received a group id. The arguments bundle carries the config id, the optional group id and the
 * current name. onCreate unpacks the ids and onCreateDialog fills the name field. A save click
 * trims and checks the name, then runs a BooleanQueryTask with this fragment as its callback.
 * onSaveStarted locks the field and button; onResult or onFailure either unlock them with a toast
 * or, on success, show a confirmation and dismiss.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import dashboard.widgets.CustomToast;

import app.points.task.BooleanQueryTask;

import logging.Logger2;

import pl.com.tt.android.edsclient.R;

public class AddOrEditGroupDialogFragment extends DialogFragment implements BooleanQueryTask.BooleanQueryCallback {
    private static final String GROUP_NAME_KEY = "GROUP_NAME_KEY";
    private static final String CONFIG_ID_KEY = "CONFIG_ID_KEY";
    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";

    @BindView(R.id.tilGroupName)
    public TextInputLayout tilGroupName;
    @BindView(R.id.etGroupName)
    public EditText etGroupName;
    @BindView(R.id.btnSave)
    public Button btnSave;
    public Long groupId;
    public Long configId;

    /**
     * A null groupId means a new group; a non-null groupId means renaming, which requires a
     * non-empty current name. configId is unboxed by putLong, so it must not be null.
     */
    public static AddOrEditGroupDialogFragment newInstance(Long configId, Long groupId, String groupName) {
        if (groupId != null && TextUtils.isEmpty(groupName)) {
            throw new IllegalArgumentException("Niepoprawna nazwa dla grupy o id " + groupId);
        }
        AddOrEditGroupDialogFragment fragment = new AddOrEditGroupDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(AddOrEditGroupDialogFragment.GROUP_NAME_KEY, groupName);
        arguments.putLong(AddOrEditGroupDialogFragment.CONFIG_ID_KEY, configId);
        // GROUP_ID_KEY is left out for new groups, so onCreate can tell the two modes apart by
        // whether the key is present.
        if (groupId != null) {
            arguments.putLong(AddOrEditGroupDialogFragment.GROUP_ID_KEY, groupId);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = View.inflate(getContext(), R.layout.add_or_edit_group_dialog, null);
        ButterKnife.bind(this, dialogView);
        etGroupName.setText(getArguments().getString(GROUP_NAME_KEY));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.group_dialog_title)
                .setView(dialogView)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the key groupId stays null, and onResult later uses that to choose between the
        // "added" and "renamed" messages.
        if (getArguments().containsKey(GROUP_ID_KEY)) {
            groupId = getArguments().getLong(GROUP_ID_KEY);
        }
        configId = getArguments().getLong(CONFIG_ID_KEY);
    }

    @OnClick
    public void onSaveClicked() {
        // The trimmed text is written back into the field because the success toast reads the
        // field, so it shows the saved name; e.g. "  Pumps " is saved and shown as "Pumps". An
        // all-blank entry becomes empty and only triggers the warning toast.
        String groupName = etGroupName.getText().toString().trim();
        etGroupName.setText(groupName);
        if (TextUtils.isEmpty(groupName)) {
            CustomToast.makeCustomText(getActivity(), R.string.group_name_empty, Toast.LENGTH_SHORT).show();
        } else {
            saveGroup(groupName);
        }
    }

    public final void saveGroup(String groupName) {
        BooleanQueryTask task = new BooleanQueryTask(configId, groupId, groupName, getActivity(), this);
        task.execute();
    }

    @Override
    public void onResult(boolean result) {
        // On failure the controls disabled by onSaveStarted are re-enabled so the user can retry,
        // and the dialog stays open.
        if (!result) {//failure
            etGroupName.setEnabled(true);
            btnSave.setEnabled(true);
            CustomToast.makeCustomText(getActivity(), R.string.group_save_failed, Toast.LENGTH_SHORT).show();
        } else {//success
            if (groupId == null) {//new group
                String notification = String.format(this.getString(R.string.group_added_format), etGroupName.getText());
                CustomToast.makeCustomToast(getActivity(), notification, Toast.LENGTH_SHORT).show();
            } else {//renaming existing group
                CustomToast.makeCustomText(getActivity(), R.string.group_renamed, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    @Override
    public void onNoResult() {
        // no actions here
    }

    @Override
    public void onFailure(Exception exception) {
        // Recovers the same way as a false result, but logs the exception first and shows a
        // different error message.
        Logger2.tag("AddOrEditGroupDialogFra");
        Logger2.error("Error while add or edit group");
        Logger2.exception(exception);
        etGroupName.setEnabled(true);
        btnSave.setEnabled(true);
        CustomToast.makeCustomText(getActivity(), R.string.group_save_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveStarted() {
        // Disabling both controls blocks edits and a second save until onResult or onFailure
        // enables them again.
        etGroupName.setEnabled(false);
        btnSave.setEnabled(false);
    }

}
