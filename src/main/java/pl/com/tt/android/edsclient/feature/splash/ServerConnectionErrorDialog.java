/*
 * Connection-error dialog whose ways on are rows of a list under the title and message. The
 * arguments choose which rows appear. The labels and the actions that go with them are built as
 * two lists sharing one index, so a tap at position p runs action p. Every action and Cancel go to
 * the listener. A listener given through setListener takes priority over the host activity.
 */
package pl.com.tt.android.edsclient.feature.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

import pl.com.tt.android.edsclient.R;

/**
 * A connection error with the ways on offered as a list. Two forms: newInstance(title, message,
 * reconnect) for DebugFlags.showConnectionErrorDialog (retry, reconnect if asked for), and
 * newInstance() for a failed login of MultiServerSplashActivity (retry, skip this server, skip the
 * remaining servers). Cancel closes either. The choice goes to the listener set, else to the host
 * activity.
 */
public class ServerConnectionErrorDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_RECONNECT = "reconnect";
    private static final String ARG_LOGIN_ERROR = "login_error";

    public ListView lvServerConnectionErrorOptions;
    /**
     * This field lives only on this instance. After the dialog is recreated, setListener has to be
     * called again, or only the activity fallback in onAttach applies.
     */
    private Listener listener;

    public static ServerConnectionErrorDialog newInstance() {
        ServerConnectionErrorDialog dialog = new ServerConnectionErrorDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOGIN_ERROR, true);
        dialog.setArguments(args);
        return dialog;
    }

    public static ServerConnectionErrorDialog newInstance(String title, String message, boolean reconnect) {
        ServerConnectionErrorDialog dialog = new ServerConnectionErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_RECONNECT, reconnect);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener set earlier is kept. The host activity is used only when none was set and it
        // implements Listener.
        if (listener == null && context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_server_connection_error, null);
        // Binds this dialog's fields from the inflated layout. The options list is used below, so
        // it must be bound here before setAdapter.
        ButterKnife.bind(this, view);

        Bundle args = requireArguments();
        // This is false for the titled form, which never puts it, since getBoolean defaults to
        // false. For the login form, ARG_RECONNECT is likewise false but is never read.
        boolean loginError = args.getBoolean(ARG_LOGIN_ERROR);
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (loginError) {
            labels.add(getString(R.string.account_login_error_option_retry));
            actions.add(() -> listener.retryLogin());
            labels.add(getString(R.string.account_login_error_option_skip));
            actions.add(() -> listener.onSkip());
            labels.add(getString(R.string.account_login_error_option_skip_all));
            actions.add(() -> listener.skipRemainingServers());
        } else {
            labels.add(getString(R.string.account_login_error_option_retry));
            actions.add(() -> listener.onRetry());
            // For example, newInstance("T", "M", false) gives the single row Retry, which calls
            // onRetry. With true it gives Retry and Reconnect.
            if (args.getBoolean(ARG_RECONNECT)) {
                labels.add(getString(R.string.reconnect));
                actions.add(() -> listener.onReconnect());
            }
        }
        lvServerConnectionErrorOptions.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        lvServerConnectionErrorOptions.setOnItemClickListener((parent, item, position, id) -> {
            // The dialog closes first, then the action for the tapped position runs.
            dismiss();
            actions.get(position).run();
        });

        // Back and taps outside do not close the dialog. Only a row or Cancel does.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(loginError ? getString(R.string.account_connection_error_dialog_title) : args.getString(ARG_TITLE))
                .setMessage(loginError ? getString(R.string.account_connection_error_dialog_content) : args.getString(ARG_MESSAGE))
                .setView(view)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> listener.onCancel())
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check only guards the dismiss callback. The row actions and Cancel call the
        // listener without one.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * What the user chose. The login-error choices are MultiServerSplashActivity's; other hosts
     * leave them out.
     */
    public interface Listener {
        void onRetry();

        void onCancel();

        void onReconnect();

        void onDismiss();

        /**
         * The three login-error choices default to doing nothing, so other hosts implement only
         * the first four methods.
         */
        default void onSkip() {
        }

        default void retryLogin() {
        }

        default void skipRemainingServers() {
        }
    }
}
