/*
 * Summarises a multi-server login. onCreateDialog inflates the layout, binds the views, writes a
 * count message and fills a RecyclerView with one row per server. All of this reads the injected
 * ConnectionController, which must be set in onCreate first. The same controller decides both the
 * button label and the result of dismissal. With no logged-in servers the button says close and
 * the host gets onCancelled; otherwise it says proceed and the host gets onProceed.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

import app.base.ConnectionController;

/**
 * DialogFragment that is shown as dialog with additional information about authorization..
 */
public class SplashSummaryDialog extends DialogFragment {
    @Inject
    public ConnectionController licenseManager;

    @BindView(R.id.tv_summary_dialog_message)
    public TextView tvSummaryDialogMessage;

    @BindView(R.id.rv_splash_summary)
    public RecyclerView rvSplashSummary;

    public SummaryCallback listener;

    public static SplashSummaryDialog newInstance() {
        SplashSummaryDialog fragment = new SplashSummaryDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int i) {
        onDialogDismissed();
    }

    public void onDialogDismissed() {
        // The logged-in servers are read again at dismissal time, so the outcome depends on the
        // controller's state then, not when the dialog was built.
        if (licenseManager.getLoggedServers().isEmpty()) {
            listener.onCancelled();
        } else {
            listener.onProceed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws IllegalStateException if the host activity does not implement SummaryCallback.
        if (context instanceof SummaryCallback) {
            listener = (SummaryCallback) context;
        } else {
            throw new IllegalStateException("Activity is not implementing dialogs interface");
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        onDialogDismissed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog, because the text, the button label and the adapter all
        // read licenseManager.
        EdsClientApplication.appComponent.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_splash_summary_dialog, null);
        ButterKnife.bind(this, view);

        tvSummaryDialogMessage.setText(getSummaryText());
        // This comes after ButterKnife.bind, so rvSplashSummary is already set.
        setupRecyclerView();

        return new AlertDialog.Builder(getActivity(), R.style.EdsClient_AlertDialog)
                .setTitle(R.string.summary)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(getPositiveButtonText(), (dialogInterface, i) -> onPositiveClicked(dialogInterface, i))
                .create();
    }

    public final String getPositiveButtonText() {
        // Uses the same empty check as onDialogDismissed, so the label always matches what
        // pressing the button will do.
        if (licenseManager.getLoggedServers().isEmpty()) {
            return getString(R.string.close);
        }
        return getString(R.string.proceed);
    }

    public final String getSummaryText() {
        int authorizedAccountsCount = licenseManager.getLoggedServers().size();
        // The plural form is chosen by the number of logged-in servers, and the format gets that
        // count and the total. For example, with 2 of 3 servers logged in, it uses the quantity
        // for 2 with the arguments 2 and 3.
        String summaryText = getResources().getQuantityString(R.plurals.summary_number, authorizedAccountsCount, authorizedAccountsCount, licenseManager.getAllServersToLogIn().size());
        // When the first server lacks a license, the no-license text and a blank line are put
        // before the count.
        if (licenseManager.getMultiserverStatus() == ConnectionController.MultiserverStatus.NO_LICENSE_FOR_THE_FIRST_SERVER) {
            summaryText = getString(R.string.no_multi_server_license) + " \n\n " + summaryText;
        }
        return summaryText;
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSplashSummary.setLayoutManager(layoutManager);

        SummaryAdapter summaryAdapter = new SummaryAdapter(getContext());
        // The adapter gets all the servers to log in plus the set of logged-in ones, and it builds
        // its rows before it is attached.
        summaryAdapter.updateServers(licenseManager.getAllServersToLogIn(), licenseManager.getLoggedServers());
        rvSplashSummary.setAdapter(summaryAdapter);
    }

    /**
     * Implemented by the hosting activity; SplashNoMultiserverLicenseDialog reports through this
     * same interface.
     */
    public interface SummaryCallback {
        void onProceed();

        void onCancelled();
    }
}
