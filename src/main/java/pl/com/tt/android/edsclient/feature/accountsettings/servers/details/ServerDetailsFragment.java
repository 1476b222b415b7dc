/*
 * Shows and edits one server's connection settings through a presenter. onCreate hands the
 * presenter the server and mode from the fragment arguments and sets up validation of the
 * annotated input layouts. Saving runs the validator; on success it builds a ServerDto from the
 * form and gives it to the presenter. Testing a connection alternates between a connection dialog
 * and a result dialog, and each dialog is driven by an inner listener that starts presenter calls
 * or releases the presenter. Timeouts live in one RefreshCounters object that is mapped to and
 * from the DTO and handed to the timeout dialog. Dialogs restored after recreation are found by
 * tag in onActivityCreated and rewired there.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import app.base.MvpFragment;

import app.connection.TestConnectionData;

import app.model.RefreshCounters;
import app.model.ServerDto;

import app.report.AppUtils;
import app.report.UiUtils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import ui.filter.TextInputErrorWatcher;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.SaripaarLayoutDataAdapters;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TestServerConnectionDialogFragment;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TestServerResultDialogFragment;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TimeoutSettingsDialogFragment;

public class ServerDetailsFragment extends MvpFragment<ServerDetailsPresenter> implements ServerDetailsView,
    Validator.ValidationListener {

    @BindView(R.id.btnSaveServerChanges)
    public Button btSaveServerChanges;
    @BindView(R.id.btnTestConnection)
    public ImageButton btTestConnection;
    @BindView(R.id.btnTimeoutSettings)
    public ImageButton btTimeoutSettings;
    @BindView(R.id.edtServerAddress)
    public EditText etServerAddress;
    @BindView(R.id.edtServerAddressGFX)
    public EditText etServerAddressGFX;
    @BindView(R.id.edtServerGraphicsCatalog)
    public EditText etServerHomeGraphicSource;
    @BindView(R.id.edtServerGraphicsFile)
    public EditText etServerHomeGraphicFile;
    @BindView(R.id.edtServerName)
    public EditText etServerName;
    @BindView(R.id.edtServerProtocol)
    public EditText etServerProtocol;
    @BindView(R.id.edtServerProtocolGFX)
    public EditText etServerProtocolGFX;
    /**
     * Address and port share this field. The pattern allows an optional colon followed by one to
     * five digits, with spaces around the digits. For example, "host:8080" and "host" pass, and
     * "host:80a" fails. "a:b:80" also fails, because the part before the port may not contain a
     * colon.
     */
    @BindView(R.id.tilServerAddress)
    @NotEmpty(messageResId = 2131820652, trim = true)
    @Pattern(regex = "[^:]*(:\\s*\\d{1,5}\\s*)?", messageResId = R.string.account_server_port_not_numeric)
    public TextInputLayout tilServerAddress;
    @BindView(R.id.tilServerAddressGFX)
    public TextInputLayout tilServerAddressGFX;
    @BindView(R.id.tilServerGraphicsFile)
    public TextInputLayout tilServerHomeGraphicFile;
    @BindView(R.id.tilServerName)
    @NotEmpty(messageResId = 2131820659, trim = true)
    public TextInputLayout tilServerName;
    @BindView(R.id.tilServerProtocol)
    @NotEmpty(trim = true)
    public TextInputLayout tilServerProtocol;
    @BindView(R.id.tilServerProtocolGFX)
    @NotEmpty(messageResId = 2131820661, trim = true)
    public TextInputLayout tilServerProtocolGFX;
    @BindView(R.id.cbServerProtocol)
    public CheckBox cbServerProtocol;
    @BindView(R.id.tvServerTitle)
    public TextView tvServerTitle;
    /**
     * Each of the three dialog fields holds the last dialog shown. The matching show method
     * dismisses it before creating a new one.
     */
    public TestServerConnectionDialogFragment connectionDialog;
    public TestServerResultDialogFragment resultDialog;
    /**
     * The listeners are created once per fragment, so new dialogs and restored dialogs receive the
     * same instances.
     */
    public TimeoutSettingsListener timeoutListener = new TimeoutSettingsListener();
    public TimeoutSettingsDialogFragment timeoutDialog;
    public TestServerConnectionListenerImpl connectionListener = new TestServerConnectionListenerImpl();
    public TestServerResultListenerImpl resultListener = new TestServerResultListenerImpl();
    public FragmentActivity activity;
    public Validator validator;
    /**
     * Holds the three timeouts under counter names: failure count is the API connection timeout,
     * success count the graphics loading timeout, and skipped count the points loading timeout.
     * showServer and buildServerFromForm use this same mapping in opposite directions. The object
     * itself, not a copy, is given to the timeout dialog.
     */
    public RefreshCounters timeoutSettings = new RefreshCounters();
    // Resets the file name to the bare extension once it no longer ends with ".edf"
    public final TextWatcher homeGraphicWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // Setting the text fires this watcher again, but ".edf" already ends with the suffix,
            // so the second pass changes nothing. Example: deleting the final "f" of "map.edf"
            // leaves "map.ed", and the whole text becomes ".edf".
            if (!s.toString().endsWith(".edf")) {
                etServerHomeGraphicFile.setText(".edf");
                // Puts the cursor at the start, so typed characters land before the extension.
                Selection.setSelection(etServerHomeGraphicFile.getText(), 0);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void moveCursorToStart() {
        etServerHomeGraphicFile.setSelection(0);
    }

    /**
     * Acts only when the field holds just the extension. Posting defers the cursor move to a later
     * pass of the main thread, after the focus change has been handled.
     */
    private void onHomeGraphicFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (etServerHomeGraphicFile.getText().toString().equals(".edf")) {
                etServerHomeGraphicFile.post(this::moveCursorToStart);
            }
        }
    }

    /**
     * The argument keys written here are read back in onCreate. Both server and mode may be null.
     */
    public static ServerDetailsFragment newInstance(ServerDetailsPresenterImpl.ServerDetailsMode viewAction, ServerDto server) {
        final ServerDetailsFragment fragment = new ServerDetailsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("server_arg", server);
        args.putSerializable("server_view_action_arg", viewAction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated. Besides the error watcher's own handling, the name watcher sends
     * every edit of the name to the presenter.
     */
    public final void bindTextWatchers() {
        etServerName.addTextChangedListener(new TextInputErrorWatcher(tilServerName) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                getPresenter().setServerName(s.toString());
            }
        });
        etServerProtocol.addTextChangedListener(new TextInputErrorWatcher(tilServerProtocol));
        etServerProtocolGFX.addTextChangedListener(new TextInputErrorWatcher(tilServerProtocolGFX));
        etServerAddress.addTextChangedListener(new TextInputErrorWatcher(tilServerAddress));
        etServerAddressGFX.addTextChangedListener(new TextInputErrorWatcher(tilServerProtocolGFX));
    }

    /**
     * Clears errors on the five name, protocol and address layouts. The graphics file layout is
     * not included.
     */
    public final void clearErrors() {
        clearError(tilServerName);
        clearError(tilServerProtocolGFX);
        clearError(tilServerAddressGFX);
        clearError(tilServerAddress);
        clearError(tilServerProtocol);
    }

    /**
     * Clears the message and also turns off error display on the layout.
     */
    public final void clearError(TextInputLayout layout) {
        layout.setErrorEnabled(false);
        layout.setError(null);
    }

    @Override
    public ServerDetailsPresenter createPresenter() {
        return new ServerDetailsPresenterImpl();
    }

    public final String buildServerUrl(ServerDto server) {
        return (server.isUseHttps() ? "https://" : "http://") + server.getAddress() + ":" + server.getPort();
    }

    /**
     * The address layout holds both address and port. getTextPart with false reads the address and
     * with true reads the port. Any exception stops filling at that field, and the partly filled
     * object is still returned. A non-numeric port, which would make parseInt throw, is refused by
     * the address field's validation before saving.
     */
    public ServerDto buildServerFromForm() {
        ServerDto server = new ServerDto();
        try {
            server.setServerName(AppUtils.getLayoutText(tilServerName).trim());
            server.setUseHttps(cbServerProtocol.isChecked());

            server.setAddress(AppUtils.getTextPart(tilServerAddress, false).trim());
            server.setGfxAddress(tilServerAddressGFX.getEditText().getText().toString().trim());

            // The port is parsed after both addresses, so a failed parse still leaves those set
            // while the later fields keep their defaults.
            server.setPort(Integer.parseInt(AppUtils.getTextPart(tilServerAddress, true).trim()));

            server.setHomeGraphicSourceName(etServerHomeGraphicSource.getText().toString().trim());
            server.setHomeGraphicFileName(AppUtils.getLayoutText(tilServerHomeGraphicFile).trim());

            // Uses the reverse of the mapping in showServer; change both together.
            server.setApiConnectionTimeout(timeoutSettings.getFailureCount());
            server.setGraphicsLoadingTimeout(timeoutSettings.getSuccessCount());
            server.setPointsLoadingTimeout(timeoutSettings.getSkippedCount());
        } catch (Exception ignored) {
        }
        return server;
    }

    /**
     * Dismisses any earlier connection dialog and releases the presenter before a new test is set
     * up. The DTO comes from the current form, not the saved server, so unsaved edits are what
     * gets tested.
     */
    public final void showTestConnectionDialog() {
        if (connectionDialog != null) {
            connectionDialog.dismiss();
            getPresenter().release();
        }
        ServerDto serverDto = buildServerFromForm();
        getPresenter().setServerDto(serverDto);

        connectionDialog = TestServerConnectionDialogFragment.newInstance(buildServerUrl(serverDto));
        connectionDialog.setListener(connectionListener);
        connectionDialog.show(activity.getSupportFragmentManager(), "TEST_CONNECTION_DIALOG_TAG");
    }

    /**
     * Takes the URL from the server in the presenter's test data, not from the form. The new
     * dialog starts observing status before it is shown.
     */
    public final void showTestResultDialog() {
        TestConnectionData data = getPresenter().getTestConnectionData();

        if (resultDialog != null) {
            resultDialog.dismiss();
            getPresenter().release();
        }

        resultDialog = TestServerResultDialogFragment.newInstance(buildServerUrl(data.getServerDto()));
        resultDialog.setListener(resultListener);
        resultDialog.observeStatus();
        resultDialog.show(activity.getSupportFragmentManager(), "TEST_CONNECTION_RESULT_DIALOG_TAG");
    }

    /**
     * The dialog receives timeoutSettings itself, so whatever it writes into that object is what
     * buildServerFromForm later reads.
     */
    public final void showTimeoutDialog() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }

        timeoutDialog = new TimeoutSettingsDialogFragment(timeoutSettings);
        timeoutDialog.setListener(timeoutListener);
        timeoutDialog.show(activity.getSupportFragmentManager(), "TIMEOUT_SETTINGS_DIALOG_TAG");
    }

    /**
     * setChecked fires the checked-change handler only when the state actually changes. The
     * explicit prefix writes below also cover the case where the state is unchanged. The address
     * layout is filled with false and the GFX layout with true.
     */
    @Override
    public void showServer(ServerDto server) {
        AppUtils.setLayoutText(tilServerName, server.getServerName());
        cbServerProtocol.setChecked(server.isUseHttps());

        etServerProtocol.setText(AppUtils.protocolPrefix(server.isUseHttps()));
        etServerProtocolGFX.setText(AppUtils.protocolPrefix(server.isUseHttps()));

        AppUtils.setConfigText(tilServerAddress, server, false);
        AppUtils.setConfigText(tilServerAddressGFX, server, true);

        etServerHomeGraphicSource.setText(server.getHomeGraphicSourceName());
        AppUtils.setLayoutText(tilServerHomeGraphicFile, server.getHomeGraphicFileName());

        // Reverse of the mapping in buildServerFromForm.
        timeoutSettings.setSkippedCount(server.getPointsLoadingTimeout());
        timeoutSettings.setSuccessCount(server.getGraphicsLoadingTimeout());
        timeoutSettings.setFailureCount(server.getApiConnectionTimeout());
    }

    @Override
    public void closeWithMode(ServerDetailsPresenterImpl.ServerDetailsMode viewAction) {
        UiUtils.hideKeyboard(getActivity(), getView());
        getActivity().finish();
    }

    /**
     * A Snackbar needs a view, so before the view exists or after it is gone, the message is
     * dropped.
     */
    @Override
    public void showErrorMessage(int messageResId) {
        if (this.getView() != null)
            Snackbar.make(this.getView(), messageResId, BaseTransientBottomBar.LENGTH_SHORT).show();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The show methods use activity, so no dialog can be shown before this call.
        activity = getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Reattach listeners to dialogs restored after recreation
        Fragment connectionFragment = fragmentManager.findFragmentByTag("TEST_CONNECTION_DIALOG_TAG");

        if (connectionFragment != null) {
            ((TestServerConnectionDialogFragment) connectionFragment).setListener(connectionListener);
        }

        // The tags looked up here must equal the tags used in the show methods, or restored
        // dialogs keep listeners from the destroyed fragment.
        Fragment timeoutFragment = fragmentManager.findFragmentByTag("TIMEOUT_SETTINGS_DIALOG_TAG");

        if (timeoutFragment != null) {
            TimeoutSettingsDialogFragment restoredTimeoutDialog = (TimeoutSettingsDialogFragment) timeoutFragment;
            restoredTimeoutDialog.setListener(timeoutListener);
            // The recreated dialog saves into the form's counters again, as a new one does.
            restoredTimeoutDialog.settings = timeoutSettings;
            timeoutDialog = restoredTimeoutDialog;
        }

        Fragment resultFragment = fragmentManager.findFragmentByTag("TEST_CONNECTION_RESULT_DIALOG_TAG");

        if (resultFragment != null) {
            ((TestServerResultDialogFragment) resultFragment).setListener(resultListener);
            ((TestServerResultDialogFragment) resultFragment).observeStatus();
        }
    }

    @Override
    public int getPresenterId() {
        return R.id.presenter_server_details_fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_server_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing server argument becomes an empty DTO. When there are no arguments at all,
        // setMode is never called.
        if (getArguments() != null) {
            ServerDto server = (ServerDto) getArguments().getSerializable("server_arg");
            if (server == null) {
                server = new ServerDto();
            }

            getPresenter().setServerInfo(server);
            ServerDetailsPresenterImpl.ServerDetailsMode viewAction = (ServerDetailsPresenterImpl.ServerDetailsMode) getArguments().getSerializable("server_view_action_arg");
            getPresenter().setMode(viewAction);
        } else {
            getPresenter().setServerInfo(new ServerDto());
        }

        // The validator reads the rule annotations on this fragment's fields. Those rules sit on
        // TextInputLayout fields, so an adapter is registered to let the validator read text from
        // that view type.
        validator = new Validator(this);
        validator.setValidationListener(this);
        validator.registerAdapter(TextInputLayout.class, new SaripaarLayoutDataAdapters.TextInputLayoutDataAdapter());
    }

    /**
     * Called by the checkbox binding and once from onViewCreated. Both protocol fields always get
     * the same prefix.
     */
    @OnCheckedChanged(R.id.cbServerProtocol)
    public void onProtocolCheckboxChecked(boolean checked) {
        etServerProtocol.setText(AppUtils.protocolPrefix(checked));
        etServerProtocolGFX.setText(AppUtils.protocolPrefix(checked));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one.
        getPresenter().initView();
    }

    @OnClick(R.id.btnSaveServerChanges)
    public void onSave() {
        // The outcome arrives through onValidationFailed or onValidationSucceeded.
        validator.validate();
    }

    @OnClick(R.id.btnTestConnection)
    public void onTestConnection() {
        showTestConnectionDialog();
    }

    @OnFocusChange({
        R.id.tilServerName,
        R.id.tilServerProtocol,
        R.id.tilServerAddress
    })
    public void onTextInputLayoutFocusChang(TextInputLayout inputLayout, boolean hasFocus) {
        if (hasFocus) {
            clearError(inputLayout);
        }
    }

    @OnClick(R.id.btnTimeoutSettings)
    public void onTimeoutSettingsClicked() {
        showTimeoutDialog();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Clears every error first, so fields fixed since the last attempt lose their old
        // messages.
        clearErrors();

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            // Only TextInputLayout views can show the message; errors on other view types are not
            // displayed.
            if (view instanceof TextInputLayout) {
                ((TextInputLayout) view).setErrorEnabled(true);
                ((TextInputLayout) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        clearErrors();
        // The DTO is built only after validation has passed, so the port text matches the address
        // pattern by this point.
        getPresenter().save(buildServerFromForm());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Seeds the extension while the field is empty, before the watcher is attached. From then
        // on the watcher keeps ".edf" as the suffix.
        if (etServerHomeGraphicFile.getText().toString().isEmpty()) {
            etServerHomeGraphicFile.setText(".edf");
        }
        etServerHomeGraphicFile.addTextChangedListener(homeGraphicWatcher);

        etServerHomeGraphicFile.setOnFocusChangeListener((view1, hasFocus) -> onHomeGraphicFocusChanged(view1, hasFocus));

        bindTextWatchers();
        // The checked-change listener fires only on changes, so this call sets the prefixes for
        // the initial state.
        onProtocolCheckboxChecked(cbServerProtocol.isChecked());

        // Tints the gear icon white. This is skipped when no context is available.
        if (this.getContext() != null) {
            Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_gear));
            DrawableCompat.setTint(drawable, Color.WHITE);
            btTimeoutSettings.setImageDrawable(drawable);
            btTimeoutSettings.requestLayout();
        }
    }

    public static void showConnectionDialogFor(ServerDetailsFragment fragment) {
        fragment.showTestConnectionDialog();
    }

    public static void showResultDialogFor(ServerDetailsFragment fragment) {
        fragment.showTestResultDialog();
    }

    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public class TestServerConnectionListenerImpl implements TestServerConnectionDialogFragment.Listener {

        @Override
        public ServerDetailsPresenter getPresenter() {
            return ServerDetailsFragment.this.getPresenter();
        }

        @Override
        public void onLoginRequested() {
            showResultDialogFor(ServerDetailsFragment.this);
            getPresenter().login();
        }

        @Override
        public void onCancel() {
            // Releases the presenter when the connection dialog is cancelled.
            getPresenter().release();
        }

        @Override
        public void onSimpleConnectRequested() {
            showResultDialogFor(ServerDetailsFragment.this);
            getPresenter().testConnection();
        }
    }

    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public class TestServerResultListenerImpl implements TestServerResultDialogFragment.ResultListener {

        @Override
        public ServerDetailsPresenter getPresenter() {
            return ServerDetailsFragment.this.getPresenter();
        }

        @Override
        public void onOk() {
            showConnectionDialogFor(ServerDetailsFragment.this);
        }

        @Override
        public void onCancel() {
            // Cancelling releases the presenter before the connection dialog is reopened.
            getPresenter().release();
            showConnectionDialogFor(ServerDetailsFragment.this);
        }
    }

    public class TimeoutSettingsListener implements TimeoutSettingsDialogFragment.SettingsSaveListener {

        @Override
        public void onSettingsSaved(RefreshCounters settings) {
            // timeoutDialog is set both when a dialog is shown and when one is restored, so it
            // refers to the dialog that raised this call.
            timeoutDialog.dismiss();
            getPresenter().applyCounters(settings);
        }
    }
}
