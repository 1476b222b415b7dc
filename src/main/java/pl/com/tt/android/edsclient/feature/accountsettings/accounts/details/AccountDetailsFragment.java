/*
 * Presents and validates the account form: name, model and source fields, a generic-mode checkbox,
 * a refresh-interval seek bar and a selectable server list. Factory-method arguments give the
 * presenter its mode and, outside CREATE, the account, and the presenter fills the form through
 * showTrack, showItems and showSelection. Saving clears old errors and runs the Saripaar
 * validator. Its callbacks either mark failing TextInputLayouts or, when a server is selected,
 * pass a new AccountConfigDto and the chosen ServerDto set to the presenter. The adapter's
 * selection mode follows the generic-mode checkbox and a stored preference.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.MvpFragment;
import app.core.AppConfig;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto.ServerCredentialDto;
import app.model.ServerDto;
import app.prefs.SharedPreferencesStore;
import app.report.AppUtils;
import app.report.UiUtils;
import dashboard.widgets.CustomToast;
import contracts.FleetListView;
import ui.filter.TextInputErrorWatcher;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.SaripaarLayoutDataAdapters;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsPresenter.AccountViewAction;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsActivity;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsPresenterImpl;

public class AccountDetailsFragment extends MvpFragment<AccountDetailsView> implements FleetListView, Validator.ValidationListener {

    @BindView(R.id.til_account_name) @NotEmpty(messageResId = R.string.mandatory_name, trim = true)
    public TextInputLayout tilAccountName;
    @BindView(R.id.til_account_model) @NotEmpty(messageResId = R.string.mandatory_value, trim = true)
    public TextInputLayout tilAccountModel;
    @BindView(R.id.til_account_source) @NotEmpty(messageResId = R.string.mandatory_value, trim = true)
    public TextInputLayout tilAccountSource;
    @BindView(R.id.cb_start_without_model)
    public CheckBox cbStartWithoutModel;
    @BindView(R.id.tv_refresh_interval)
    public TextView tvRefreshInterval;
    @BindView(R.id.sb_refresh_period)
    public SeekBar sbRefreshInterval;
    @BindView(R.id.rv_account_server)
    public RecyclerView rvAccountServer;
    @BindView(R.id.sv_account_details)
    public NestedScrollView svAccountDetails;

    @BindView(R.id.et_account_name)
    public EditText etAccountName;
    @BindView(R.id.et_account_model)
    public EditText etAccountModel;
    @BindView(R.id.et_account_source)
    public EditText etAccountSource;

    @BindView(R.id.tv_license_info)
    public TextView tvLicenseInfo;

    /**
     * Created in setupValidator during onViewCreated, so it is null until the view exists.
     */
    public Validator validator;
    /**
     * Built in setupServerList; the checkbox handler, hasServers and collectSelectedServers all
     * read it, so they rely on the view having been created.
     */
    public AccountServerRecyclerViewAdapter serverAdapter;

    public static AccountDetailsFragment newInstance(AccountViewAction viewAction) {
        AccountDetailsFragment fragment = new AccountDetailsFragment();

        Bundle args = new Bundle();
        // Key shared with newInstanceWithAccount and read back in onCreate.
        args.putSerializable("server_view_action_arg", viewAction);
        fragment.setArguments(args);

        return fragment;
    }

    public static AccountDetailsFragment newInstanceWithAccount(AccountViewAction viewAction, AccountConfigDto accountConfigDto) {
        AccountDetailsFragment fragment = new AccountDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("server_view_action_arg", viewAction);
        // Read back in onCreate only when the action is not CREATE.
        args.putSerializable("server_arg", accountConfigDto);
        fragment.setArguments(args);

        return fragment;
    }

    @OnClick(R.id.fab)
    public void onSaveClicked() {
        // Old errors are removed first so that only the result of this run stays on screen; the
        // outcome arrives in onValidationSucceeded or onValidationFailed.
        clearErrors();

        validator.validate();
    }

    @OnClick(R.id.btn_remove_some_passwords)
    public void onRemoveSomePasswordsClicked() {
        getPresenter().loadAccountId();
    }

    @OnClick(R.id.btn_add_server)
    public void onAddServerClicked() {
        // Opens the server editor in create mode; when this screen resumes, onResume reloads the
        // server list so a newly added server can appear.
        startActivity(new ServerDetailsActivity.ServerDetailsActivityIntent(getActivity(), ServerDetailsPresenterImpl.ServerDetailsMode.CREATE));
    }

    @OnCheckedChanged(R.id.cb_start_without_model)
    public void onModelStateChanged(boolean isModelChecked) {

        // multiple servers may be selected only when the multiserver option is enabled
        SharedPreferencesStore prefStore = new SharedPreferencesStore(getContext());
        // Checked means generic mode, where model and source do not apply: both fields are
        // disabled and any errors on them removed. The adapter is switched only when the
        // preference is true; otherwise it keeps its current mode.
        if (isModelChecked) {
            if (prefStore.getBoolean("MULTISERVER_ENABLED", false)) {
                serverAdapter.setSelectionMode(AccountServerRecyclerViewAdapter.SelectionMode.MULTI);
                tvLicenseInfo.setVisibility(View.VISIBLE);
            }
            tilAccountModel.setEnabled(false);
            tilAccountSource.setEnabled(false);
            clearError(tilAccountModel);
            clearError(tilAccountSource);

        } else {
            // Unchecking always returns to single selection and hides the license note, whatever
            // the preference holds.
            serverAdapter.setSelectionMode(AccountServerRecyclerViewAdapter.SelectionMode.SINGLE);
            tilAccountModel.setEnabled(true);
            tilAccountSource.setEnabled(true);
            tvLicenseInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume replaces the adapter's list, and setServers empties both
        // selection sets, so picks made before a reload are not kept.
        getPresenter().loadServers();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        svAccountDetails.requestFocus();

        // The bar counts from zero, so its range is the span between the minimum and maximum
        // period. With a minimum of 5 and a maximum of 60 it runs 0 to 55, and the minimum is
        // subtracted or added back wherever the bar is written or read.
        sbRefreshInterval.setMax(AppConfig.getGfxMaxPeriod() - AppConfig.getGfxMinPeriod());
        sbRefreshInterval.setOnSeekBarChangeListener(refreshIntervalListener);

        // The adapter must exist before the checkbox handler or the validation callbacks run,
        // since both read it.
        setupServerList();
        setupValidator();
        addTextWatchers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are present when the fragment was made by one of the factory methods.
        if(getArguments() != null) {
            //setting view mode
            AccountViewAction viewAction = (AccountViewAction) getArguments().getSerializable("server_view_action_arg");
            getPresenter().setMode(viewAction);
            // No account argument is written for CREATE, so none is read.
            if (viewAction != AccountViewAction.CREATE)
                getPresenter().setAccount((AccountConfigDto) getArguments().getSerializable("server_arg"));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_account_details;
    }

    @Override
    public int getPresenterId() {
        return R.id.account_details_presenter;
    }

    @Override
    public AccountDetailsView createPresenter() {
        return new AccountDetailsPresenter();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        tilAccountName.setEnabled(isRefreshing);
    }

    @Override
    public void setPosition(int resourceId) {
        // Shows the resource text in a snackbar; the missing-server message also goes through
        // here.
        showSnackbar(getString(resourceId));
    }

    @Override
    public void showEmpty() {
        // Both failure paths show a toast, hide the keyboard and finish the host activity, closing
        // the screen.
        CustomToast.makeCustomText(getActivity(), R.string.account_details_view_mode_error, Toast.LENGTH_SHORT).show();
        UiUtils.hideKeyboard(getActivity(), getView());
        getActivity().finish();
    }

    @Override
    public void showError() {
        CustomToast.makeCustomText(getActivity(), R.string.access_denied, Toast.LENGTH_SHORT).show();
        UiUtils.hideKeyboard(getActivity(), getView());
        getActivity().finish();
    }

    @Override
    public void showTrack(AccountConfigDto accountConfigDto) {
        // Setting the checkbox fires onModelStateChanged when its state changes, which enables or
        // disables the model and source fields to match the account.
        AppUtils.setLayoutText(tilAccountName, accountConfigDto.getName());
        cbStartWithoutModel.setChecked(accountConfigDto.isGenericMode());
        AppUtils.setLayoutText(tilAccountModel, accountConfigDto.getModel());
        AppUtils.setLayoutText(tilAccountSource, accountConfigDto.getSource());

        // Stored period minus the minimum gives the bar position; for example, a period of 15 with
        // a minimum of 5 puts the bar at 10.
        sbRefreshInterval.setProgress(accountConfigDto.getGfxRefreshPeriod() - AppConfig.getGfxMinPeriod());
        tvRefreshInterval.setText(getString(R.string.refresh_interval, accountConfigDto.getGfxRefreshPeriod()));
    }

    @Override
    public void showItems(List<ServerCredentialDto> items) {
        // Replacing the list also empties both selection sets inside the adapter.
        serverAdapter.setServers(items);
    }

    @Override
    public void showSelection(Set<ServerCredentialDto> selection) {
        // The adapter keeps this set as the current mode's set and changes it in place as the user
        // ticks rows.
        serverAdapter.setSelectedServers(selection);
    }

    @Override
    public void onValidationSucceeded() {
        // Passing field validation is not enough. At least one server must be selected in the
        // adapter's current mode; otherwise a snackbar asks for one and nothing is saved.
        if(!hasServers()) {
            setPosition(R.string.mandatory_server_list);
        } else {
            getPresenter().saveAccount(buildAccountFromForm(), collectSelectedServers());
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors are cleared again so that fields which now pass lose their earlier message.
        clearErrors();

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) view;
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(message);
            }
        }
    }

    /**
     * Maps each selected credential to its ServerDto; entries equal under ServerDto.equals
     * collapse into one in the set.
     */
    public final Set<ServerDto> collectSelectedServers() {
        Set<ServerDto> selectedServers = new HashSet<>();
        for (ServerCredentialDto serverCredential : serverAdapter.getSelectionMode().getSelectedServers()) {
            selectedServers.add(serverCredential.getServerDto());
        }

        return selectedServers;
    }

    public final void setupServerList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvAccountServer.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls together with the outer NestedScrollView
        // rather than on its own.
        rvAccountServer.setNestedScrollingEnabled(false);

        // The presenter is passed as the listener that receives remove-password taps from the
        // rows.
        serverAdapter = new AccountServerRecyclerViewAdapter(getActivity(), getPresenter());
        rvAccountServer.setAdapter(serverAdapter);
    }

    public final SeekBar.OnSeekBarChangeListener refreshIntervalListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is shifted up by the minimum so that the label shows the actual period
            // rather than the bar position.
            tvRefreshInterval.setText(getString(R.string.refresh_interval, progress + AppConfig.getGfxMinPeriod()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public final void setupValidator() {
        // Saripaar scans this fragment's annotated fields, and the registered adapter lets it read
        // the text of the TextInputLayout fields that carry the annotations.
        validator = new Validator(this);
        validator.setValidationListener(this);
        validator.registerAdapter(TextInputLayout.class, new SaripaarLayoutDataAdapters.TextInputLayoutDataAdapter());
    }

    public final void addTextWatchers() {
        etAccountName.addTextChangedListener(new TextInputErrorWatcher(tilAccountName));
        etAccountModel.addTextChangedListener(new TextInputErrorWatcher(tilAccountModel));
        etAccountSource.addTextChangedListener(new TextInputErrorWatcher(tilAccountSource));
    }

    public final boolean hasServers() {
        // Only the current mode's selection counts; servers ticked while the other mode was active
        // are ignored.
        return serverAdapter.getSelectionMode().getSelectedServers().size() > 0;
    }

    public final void clearError(TextInputLayout textInputLayout) {
        // Turning error display off as well as nulling the text also removes the space kept for
        // the message.
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
    }

    public final void clearErrors() {
        clearError(tilAccountName);
        clearError(tilAccountSource);
        clearError(tilAccountModel);
    }

    public final AccountConfigDto buildAccountFromForm() {
        AccountConfigDto accountConfigDto = new AccountConfigDto();

        // Texts are trimmed to match the @NotEmpty checks, which trim as well.
        accountConfigDto.setName(AppUtils.getLayoutText(tilAccountName).trim());
        // Model and source are still read in generic mode, even though those fields are disabled
        // there.
        accountConfigDto.setGenericMode(cbStartWithoutModel.isChecked());
        accountConfigDto.setModel(AppUtils.getLayoutText(tilAccountModel).trim());
        accountConfigDto.setSource(AppUtils.getLayoutText(tilAccountSource).trim());
        // Bar position plus the minimum gives the period, so position 0 means the minimum period.
        accountConfigDto.setGfxRefreshPeriod(sbRefreshInterval.getProgress() + AppConfig.getGfxMinPeriod());

        return accountConfigDto;
    }

    public void showSnackbar(String message) {
        // Without a view there is nothing to attach the snackbar to, so the message is dropped; an
        // indefinite snackbar stays until it is dismissed.
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE).show();
    }
}
