/*
 * Shows an indeterminate progress dialog while a LoadTask runs work supplied by a
 * ProgressListener, then closes the dialog and hands the result or exception to that listener.
 * newInstance stores the title, message, cancelable flag and an optional fragment id in the
 * arguments. onAttach picks the listener from that fragment id or from the host context, and
 * onCreate copies the arguments into fields. onActivityCreated starts the task only when none
 * exists, and the task reaches the listener's background work through loadData. Cancelling the
 * dialog cancels the task and clears the reference.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.async.LoadTask;
import app.core.AppConfig;
import app.eds.provider.ProviderClients;
import logging.Logger2;

public class ProgressAsyncDialogFragment<T> extends DialogFragment implements LoadTask.LoadCallback<T>
{
    // Reads the developer mode flag when the class is loaded
    static
    {
        AppConfig.isDeveloperMode();
    }

    /**
     * Holds the running task; null means no task was started or the last one was cancelled, which
     * onActivityCreated checks before starting one.
     */
    public LoadTask<T> task;

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that arrive while detached skip the
     * listener and loadData returns null.
     */
    public ProgressListener<T> listener;

    public int titleResId;

    public int messageResId;

    public boolean cancelable;

    /**
     * The listener's doInBackground is reached through loadData, while onSuccess and onError are
     * called from the load callbacks after the dialog has been dismissed.
     */
    public interface ProgressListener<T>
    {
        T doInBackground(ProviderClients providerClients);
        void onSuccess(T result);
        void onError(Exception ex);
    }

    private static final String TITLE_ARGUMENT = "TITLE_ARGUMENT";
    private static final String MESSAGE_ARGUMENT = "MESSAGE_ARGUMENT";
    private static final String CANCELABLE_ARGUMENT = "CANCELABLE_ARGUMENT";

    /**
     * fragmentId is boxed so that null can mean "use the host context as listener"; when given, it
     * must be the id of a fragment in the same fragment manager that implements ProgressListener.
     * The cancelable flag is applied to the fragment here and to the dialog in onCreateDialog.
     */
    public static <T> ProgressAsyncDialogFragment<T> newInstance(int titleResId, int messageResId, boolean cancelable, Integer fragmentId)
    {
        ProgressAsyncDialogFragment<T> fragment = new ProgressAsyncDialogFragment<T>();

        Bundle args = new Bundle();
        args.putInt(TITLE_ARGUMENT, titleResId);
        args.putInt(MESSAGE_ARGUMENT, messageResId);
        args.putBoolean(CANCELABLE_ARGUMENT, cancelable);

        if (fragmentId != null)
        {
            args.putInt(FRAGMENT_TAG_KEY, fragmentId);
        }

        fragment.setArguments(args);
        fragment.setCancelable(cancelable);

        return fragment;
    }

    /**
     * Closes the dialog without notifying the listener, so this path produces neither onSuccess
     * nor onError.
     */
    @Override
    public void onLoadFailed(int requestId)
    {
        Logger2.setTag("ProgressAsyncDialogFrag");
        Logger2.debug("Async task in progress dialog cancelled");

        dismiss();
    }

    @Override
    public void onLoadStarted(int requestId)
    {
        Logger2.setTag("ProgressAsyncDialogFrag");
        Logger2.debug("Async task in progress dialog started");
    }

    @Override
    public void onLoadSucceeded(T result, int requestId)
    {
        Logger2.setTag("ProgressAsyncDialogFrag");
        Logger2.debug("Async task in progress dialog success");

        // Dismissing first means the dialog is already closed if onSuccess throws.
        dismiss();

        if (listener != null)
        {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onLoadException(Exception ex, int requestId)
    {
        Logger2.setTag("ProgressAsyncDialogFrag");
        Logger2.error("Async task in progress dialog failed");
        Logger2.setTag("ProgressAsyncDialogFrag");
        Logger2.logException(ex);

        dismiss();

        if (listener != null)
        {
            listener.onError(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The instance is retained, so a fragment reattached after recreation still holds its task
        // and does not start a second one.
        if (task == null)
        {
            startTask();
        }
    }

    private static final String FRAGMENT_TAG_KEY = "FRAGMENT_TAG_KEY";

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // getArguments() is expected to be non-null, as it is for instances from newInstance.
            // If findFragmentById returns null, the cast succeeds and the listener stays null. A
            // target that does not implement ProgressListener is rethrown with the fragment id, or
            // -1 when no id was stored.
            if (getArguments().containsKey(FRAGMENT_TAG_KEY))
            {
                listener = (ProgressListener<T>) getFragmentManager().findFragmentById(getArguments().getInt(FRAGMENT_TAG_KEY));
            }
            else
            {
                listener = (ProgressListener<T>) context;
            }
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Aktywność musi implementować ProgressAsyncListener; id fragmentu: " + getArguments().getInt(FRAGMENT_TAG_KEY, -1));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The task is cancelled and task is cleared before the superclass handles the cancel.
        cancelTask();
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fields filled here are read later by onCreateDialog.
        titleResId = getArguments().getInt(TITLE_ARGUMENT);
        messageResId = getArguments().getInt(MESSAGE_ARGUMENT);
        cancelable = getArguments().getBoolean(CANCELABLE_ARGUMENT);

        // Zachowuje instancję fragmentu (wraz z zadaniem) przy zmianie konfiguracji, np. obrocie ekranu
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // The title is passed as a resource id, while the message is resolved through getString
        // first.
        progressDialog.setTitle(titleResId);
        progressDialog.setMessage(getString(messageResId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);

        return progressDialog;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // The host is not referenced while detached; onAttach sets the listener again on the next
        // attachment.
        listener = null;
    }

    public final void cancelTask()
    {
        if (task != null)
        {
            // Clearing the reference lets the next startTask or onActivityCreated create a fresh
            // task.
            task.cancel(true);
            task = null;
        }
    }

    private final static int ASYNC_REQUEST_ID = 4545;

    public final void startTask()
    {
        // A previous task is not cancelled here; its reference is overwritten. Every task uses the
        // same fixed request id.
        task = new LoadTask<T>(getActivity(), this, ASYNC_REQUEST_ID);
        task.execute();
    }

    @Override
    public T loadData(ProviderClients providerClients, int requestID)
    {
        // With no listener attached, the load yields null instead of calling into the host.
        if (listener != null)
        {
            return listener.doInBackground(providerClients);
        }
        else
        {
            return null;
        }
    }
}
