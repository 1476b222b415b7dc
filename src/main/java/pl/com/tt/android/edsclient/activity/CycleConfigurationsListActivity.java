/*
 * An activity hosting a fragment that lists saved cycle configurations. Tapping an entry returns
 * it to the caller as the result, under CONFIGURATION_KEY. The secondary action opens the
 * save-configuration screen filled from the entry. Deletion runs in steps: onPrimaryAction stores
 * selectedId and shows a YesNoDialog, and onConfirmDelete then shows a
 * ProgressAsyncDialogFragment. This activity's ProgressListener methods do the rest:
 * doInBackground deletes the series, onSuccess clears the selection and onError shows a toast.
 * selectedId is kept in the saved instance state, so a recreation between these steps keeps the
 * pending id.
 */
package pl.com.tt.android.edsclient.activity;

import dagger.android.AndroidInjection;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import app.base.ConnectionController;
import app.dialog.ProgressAsyncDialogFragment;
import app.eds.provider.ProviderClients;
import app.model.HistoryEntry;
import app.prefs.PreferenceStore;
import app.report.NumberUtils;

import dashboard.widgets.CustomToast;

import model.ScreenType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.fragment.CycleConfigurationsListFragment;

public class CycleConfigurationsListActivity extends BaseActivity implements CycleConfigurationsListFragment.ConfigurationListener,
    ProgressAsyncDialogFragment.ProgressListener<Void> {
  /**
   * Id of the entry awaiting deletion: set in onPrimaryAction, read by doInBackground, and reset
   * to null by onSuccess and onError; null means no deletion is pending.
   */
  private Long selectedId;
  public ConnectionController session;
  public PreferenceStore userSession;

  @Override
  public Void doInBackground(final ProviderClients providerClients) {
    providerClients.getTrendsProvider().deleteSeries(selectedId);
    return null;
  }

  @Override
  public void onSecondaryAction(final HistoryEntry historyEntry) {
    // The new screen gets every field of the entry, with its item ids converted to a long array,
    // so the configuration can be edited and saved again under the same id.
    startActivity(new SaveCycleConfigurationActivity.SaveCycleConfigurationIntent(
            NumberUtils.toLongArray(historyEntry.getItemIds()),
            historyEntry.getLength(),
            historyEntry.getDatum(),
            historyEntry.getName(),
            historyEntry.getMode(),
            historyEntry.getId(),
            this));
  }

  @Override
  public void onSuccess(final Void input) {
    // Once deletion succeeds, both the pending id and the fragment's highlighted row are cleared,
    // so the next deletion starts from a clean state.
    selectedId = null;
    ((CycleConfigurationsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_configurations))
      .resetSelection();
  }

  private void showProgressDialog() {
    ProgressAsyncDialogFragment.newInstance(R.string.yes_no_dialog_title_delete,
        R.string.messageProgressRemoveConfiguration, false, null)
      .show(getSupportFragmentManager(), "PROGRESS_DIALOG_TAG");
  }

  private void showConfirmDialog(final String title, final String message) {
    final YesNoDialog dialog = YesNoDialog.newInstance(YesNoDialog.YesNoAction.DELETE, title, message);
    dialog.show(getSupportFragmentManager(), "YES_NO_DIALOG_TAG");
  }

  @Override
  public void onError(final Exception input) {
    // Timber.tag applies to the next log call only, so the tag is set again before the second
    // call.
    Timber.tag("CycleConfigurationsList");
    Timber.e("Error while removing configuration");
    Timber.tag("CycleConfigurationsList");
    Timber.e(input);
    CustomToast.makeCustomText(this, R.string.messageErrorWhileRemoving, Toast.LENGTH_SHORT).show();
    selectedId = null;
  }

  @Override
  public void onConfirmDelete(final YesNoDialog.YesNoAction action) {
    showProgressDialog();
  }

  @Override
  public void onItemClicked(final HistoryEntry historyEntry) {
    final Intent data = new Intent();
    // The whole HistoryEntry is returned to the caller as an extra under CONFIGURATION_KEY with
    // RESULT_OK.
    data.putExtra("CONFIGURATION_KEY", historyEntry);
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cycle_configurations_list);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_cycle_configurations, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The key is written only when an id was pending; without this check getLong would give 0 and
    // a later deletion could target id 0.
    if (savedInstanceState.containsKey("CONFIGURATION_ID_KEY")) {
      selectedId = savedInstanceState.getLong("CONFIGURATION_ID_KEY");
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    if (selectedId != null) {
      outState.putLong("CONFIGURATION_ID_KEY", selectedId);
    }
  }

  @Override
  public void onPrimaryAction(final HistoryEntry historyEntry) {
    selectedId = historyEntry.getId();
    // The entry name is placed into the localized confirmation message through the format string.
    final String message = String.format(getString(R.string.messageDeleteFromHistoryFmt), historyEntry.getName());
    showConfirmDialog(getString(R.string.yes_no_dialog_title_delete), message);
  }

  @Override
  public ConnectionController getAccountService() {
    return session;
  }

  @Override
  public ScreenType getScreenType() {
    return null;
  }

  @Override
  public PreferenceStore getPreferences() {
    return userSession;
  }

  public static class CycleConfigurationsListIntent extends AbstractIntent {
    public CycleConfigurationsListIntent() {
    }

    public CycleConfigurationsListIntent(final Context context) {
      super(context, CycleConfigurationsListActivity.class);
    }

    @Override
    public void initialize() {
    }
  }
}
