/*
 * Removes a list of points from a group using a RemovePointsTask, shows an indeterminate progress
 * dialog meanwhile, and reports the outcome to the host activity. newInstance stores the group id,
 * the points and whether all of them are being deleted. onAttach injects the presenter and
 * resolves the listener, and onCreate reads the arguments and starts the task. Across recreation,
 * onSaveInstanceState records an unfinished task under ASYNC_TASK_STATUS, onCreate starts a fresh
 * task when that key is present, and onDestroy cancels whatever task is running.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.base.ConnectionController;
import app.model.PointTrendInfoDto;
import app.points.task.RemovePointsTask;
import dagger.android.support.AndroidSupportInjection;
import pl.com.tt.android.edsclient.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DeletePointsDialogFragment extends DialogFragment implements RemovePointsTask.RemovePointsCallback {

    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";

    private static final String IESSES_BY_SERVER_KEY = "IESSES_BY_SERVER_KEY";

    private static final String DELETE_ALL_KEY = "DELETE_ALL_KEY";

    /**
     * This key appears in saved state only when a task had not finished at save time.
     */
    private static final String ASYNC_TASK_STATUS = "ASYNC_TASK_STATUS";

    public RemovePointsTask deleteTask;

    public DeletePointsListener listener;

    /**
     * Stays an empty list until onCreate replaces it with the list from the arguments.
     */
    public List<PointTrendInfoDto> iesses = Collections.emptyList();

    public long groupId;

    /**
     * Expected to be filled by the injection in onAttach; startDeleteTask passes it to the task.
     */
    public ConnectionController presenter;

    /**
     * A group id of -1 is refused. The list is cast to Serializable for the bundle, so a List
     * implementation that is not Serializable throws ClassCastException here.
     */
    public static DeletePointsDialogFragment newInstance(long groupId,
                                                         List<PointTrendInfoDto> iesses,
                                                         boolean deletingAll) {
        if (groupId == -1) {
            throw new IllegalArgumentException("Nieprawidłowy identyfikator grupy: " + groupId);
        }

        DeletePointsDialogFragment fragment = new DeletePointsDialogFragment();
        Bundle args = new Bundle();

        args.putLong(GROUP_ID_KEY, groupId);
        args.putSerializable(IESSES_BY_SERVER_KEY, (Serializable) iesses);
        args.putBoolean(DELETE_ALL_KEY, deletingAll);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * pointsDeleted is not used; the listener only learns whether all points were being deleted.
     * dismissAllowingStateLoss still closes the dialog when the callback arrives after the state
     * has been saved.
     */
    @Override
    public void onSuccess(int pointsDeleted) {
        listener.onDeleteFinished(getArguments().getBoolean(DELETE_ALL_KEY));
        dismissAllowingStateLoss();
    }

    /**
     * A failure is passed on unchanged, and the dialog closes the same way as on success.
     */
    @Override
    public void onFailure(Exception e) {
        listener.onDeleteFailed(e);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDeletePointsStarted() {

    }

    @Override
    public void onNoResult() {

    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so presenter is set before onCreate starts the
        // task.
        AndroidSupportInjection.inject(this);

        super.onAttach(context);

        try {
            listener = (DeletePointsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować DeletePointsFromGroupListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iesses = (List<PointTrendInfoDto>) getArguments().getSerializable(IESSES_BY_SERVER_KEY);
        groupId = getArguments().getLong(GROUP_ID_KEY);

        // Restart the task if it was still running when the state was saved
        if (savedInstanceState == null || savedInstanceState.containsKey(ASYNC_TASK_STATUS)) {
            startDeleteTask();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String title = getString(R.string.progress_dialog_title);
        String message = getString(R.string.progress_dialog_message);

        // The last two arguments make the progress indeterminate and cancelable by the user.
        return ProgressDialog.show(getActivity(), title, message, true, true);
    }

    @Override
    public void onDestroy() {
        // Any running deletion is cancelled and dropped when the fragment is destroyed.
        super.onDestroy();

        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only an unfinished task is recorded. Its status name is stored, but onCreate checks only
        // whether the key exists.
        if (deleteTask != null && !AsyncTask.Status.FINISHED.equals(deleteTask.getStatus())) {
            outState.putString(ASYNC_TASK_STATUS, deleteTask.getStatus().name());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces any earlier reference in deleteTask; results arrive through the
     * RemovePointsCallback methods above.
     */
    public final void startDeleteTask() {
        deleteTask = new RemovePointsTask(getActivity(), presenter, groupId, iesses, this);
        deleteTask.execute();
    }

    public interface DeletePointsListener {

        void onDeleteFinished(boolean wasAllDeleted);

        void onDeleteFailed(Exception e);

    }

}
