/*
 * Shows the progress and outcome of a server connection test or login. observeStatus subscribes to
 * the presenter's connection LiveData with this fragment as lifecycle owner. updateStatus maps
 * each state onto which of the progress bar, status text and buttons are visible, and onto a
 * message. During ON_START, progress and Cancel show while the status text, OK and the multiserver
 * row are hidden; any other state shows the status text and OK. A successful login whose result
 * reports multiserver support also offers a button that stores a multiserver preference flag.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;

import javax.inject.Inject;

import app.connection.DataStatus;
import app.prefs.PreferenceStore;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsPresenter;

import splash.SplashRepositoryImpl;

public class TestServerResultDialogFragment extends DialogFragment {

    public String title;

    @BindView(R.id.tvConnectionStatus)
    public TextView tvConnectionStatus;
    @BindView(R.id.llSaveMultiserver)
    public LinearLayout llSaveMultiserver;
    @BindView(R.id.btSaveMultiserver)
    public Button btSaveMultiserver;
    @BindView(R.id.tvDialogTitle)
    public TextView tvDialogTitle;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.btOk)
    public Button btOk;
    @BindView(R.id.btCancel)
    public Button btCancel;

    /**
     * Must be set through setListener before observeStatus or any click, because each of them
     * dereferences it.
     */
    public ResultListener listener;

    /**
     * Filled in by injectResultDialog in onCreate.
     */
    @Inject
    public PreferenceStore preferenceStore;

    public interface ResultListener extends Serializable {

        void onOk();

        void onCancel();

        ServerDetailsPresenter getPresenter();
    }

    public static TestServerResultDialogFragment newInstance(String title) {

        TestServerResultDialogFragment f = new TestServerResultDialogFragment();
        Bundle args = new Bundle();
        args.putString("dialog_title_arg", title);
        f.setArguments(args);

        return f;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setCancelVisible(boolean visible) {
        btCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStatusVisible(boolean visible) {
        tvConnectionStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSaveMultiserverVisible(boolean visible) {
        llSaveMultiserver.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setOkVisible(boolean visible) {
        btOk.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick
    public void onCancelCLicked() {
        listener.onCancel();
        dismiss();
    }

    @OnClick
    public void onOkCLicked() {
        listener.onOk();
        dismiss();
    }

    @OnClick
    public void onSaveMultiserverClicked() {
        // Only records the flag. The dialog stays open and the listener is not told.
        preferenceStore.putBoolean2("MULTISERVER_ENABLED", true);
    }

    public void observeStatus() {
        // LiveData delivers only while this fragment is at least started, so updates arrive after
        // onCreateDialog has bound the views that updateStatus touches.
        listener.getPresenter()
                .getConnectionResult()
                .observe(this, status -> updateStatus((DataStatus) status));
    }

    private void updateStatus(DataStatus status) {
        // A null value leaves every view as it was.
        if (status == null) {
            return;
        }

        setProgressVisible(status.getDownloadState() == ConnectionState.ON_START);
        setStatusVisible(status.getDownloadState() != ConnectionState.ON_START);
        // Other states do not touch the row, so after ON_START followed by an error it stays
        // hidden.
        if (status.getDownloadState() == ConnectionState.ON_START) {
            setSaveMultiserverVisible(false);
        }
        setCancelVisible(status.getDownloadState() == ConnectionState.ON_START);
        setOkVisible(status.getDownloadState() != ConnectionState.ON_START);

        // States not listed here, ON_START included, leave the status text unchanged.
        switch ((ConnectionState) status.getDownloadState()) {
            case ON_ERROR_CONNECTING:
                tvConnectionStatus.setText(getString(R.string.test_server_message_no_connection_to_server));
                break;
            case ON_ERROR_LOGING_CREDENTIALS:
                tvConnectionStatus.setText(R.string.test_server_message_incorrect_credentials);
                break;
            case ON_CONNECTED_TO_SERVER_ONLY:
                tvConnectionStatus.setText(R.string.test_server_message_simple_connect_success);
                break;
            case ON_LOGGED_TO_SERVER:
                tvConnectionStatus.setText(R.string.test_server_message_logged_in_success);
                SplashRepositoryImpl.LogToServerResult result = (SplashRepositoryImpl.LogToServerResult) status.getResult();
                // For example, a result with multiserver enabled shows the row, while a null
                // result or a disabled flag hides it.
                setSaveMultiserverVisible(result != null && result.isMultiserverEnabled());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdsClientApplication.appComponent.injectResultDialog(this);

        // Together with setCanceledOnTouchOutside(false), this means only OK or Cancel closes the
        // dialog.
        setCancelable(false);
        if (getArguments() != null) {
            title = getArguments().getString("dialog_title_arg");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog built below supplies the
        // container, which is why the inflate lint warning is suppressed.
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.fragment_test_connection_status, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog).setView(view)
                .setCancelable(false);

        if (title != null) {
            tvDialogTitle.setText(title);
        } else {
            tvDialogTitle.setVisibility(View.GONE);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
