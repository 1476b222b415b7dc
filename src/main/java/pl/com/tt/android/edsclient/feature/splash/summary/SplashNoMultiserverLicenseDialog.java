/*
 * Shows an information dialog saying there is no multi-server license, using the summary dialog's
 * layout with a single OK button. Both pressing OK and cancelling report onCancelled to the host
 * activity. The host must implement SplashSummaryDialog.SummaryCallback, which onAttach checks.
 */
package pl.com.tt.android.edsclient.feature.splash.summary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

import app.base.ConnectionController;

public class SplashNoMultiserverLicenseDialog extends DialogFragment {
    @BindView(R.id.tv_summary_dialog_message)
    public TextView tvSummaryDialogMessage;

    @Inject
    public ConnectionController mLicenseManager;

    public SplashSummaryDialog.SummaryCallback listener;

    public static SplashNoMultiserverLicenseDialog newInstance() {
        SplashNoMultiserverLicenseDialog fragment = new SplashNoMultiserverLicenseDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pressing OK and cancelling the dialog both reach dismissNoLicense, so this dialog never
     * calls onProceed.
     */
    private void onPositiveClicked(DialogInterface dialogInterface, int i) {
        dismissNoLicense();
    }

    public void dismissNoLicense() {
        // listener is only set in onAttach, so calling this before the fragment is attached throws
        // a NullPointerException.
        listener.onCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with IllegalStateException if the host activity does not implement the
        // callback.
        if (context instanceof SplashSummaryDialog.SummaryCallback) {
            listener = (SplashSummaryDialog.SummaryCallback) context;
        } else {
            throw new IllegalStateException("Activity is not implementing dialogs interface");
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        dismissNoLicense();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, which comes before onCreateDialog.
        EdsClientApplication.appComponent.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_splash_summary_dialog, null);
        // This binding must run before tvSummaryDialogMessage is read, or the field is still null.
        ButterKnife.bind(this, view);

        tvSummaryDialogMessage.setText(getMessageText());

        return new AlertDialog.Builder(getActivity(), R.style.EdsClient_AlertDialog)
                .setTitle(R.string.information)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(getPositiveButtonText(), (dialogInterface, i) -> onPositiveClicked(dialogInterface, i))
                .create();
    }

    public final String getPositiveButtonText() {
        return getString(R.string.ok);
    }

    public final String getMessageText() {
        return getResources().getString(R.string.no_multi_server_license);
    }
}
