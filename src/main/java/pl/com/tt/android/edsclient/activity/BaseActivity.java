/*
 * Abstract activity base that adds the shared options menu, a back-key close confirmation, the
 * logout flow and add-point-to-group task handling on top of DebugFlags. Subclasses supply the
 * screen type, connection controller and preference store, which the menu, close and logout
 * handlers read. addPointsToGroup starts an AddPointToGroupTask held in pendingTask; every result
 * callback clears that field, most of them also replace the single shared toast, and onDestroy
 * cancels a task still running. Closing and logging out both finish this activity and start a
 * splash screen in a fresh task, but only logout always resets the connection and clears the
 * current account.
 */
package pl.com.tt.android.edsclient.activity;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import app.account.AccountUtils;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.dialog.LogoutAlertDialog;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import app.prefs.PreferenceStore;
import dashboard.widgets.CustomToast;
import logging.Logger2;
import model.ScreenType;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.feature.about.AboutActivity;

abstract public class BaseActivity extends DebugFlags implements AccountManagerCallback<Bundle>, YesNoDialog.ConfirmDialogListener, AddPointToGroupTask.AddPointListener,
    LogoutAlertDialog.LogoutDialogListener {

  /**
   * The single toast this activity shows; each handler cancels the previous one before creating a
   * new one, so a new message replaces the old one at once instead of waiting behind it.
   */
  public Toast toast;
  /**
   * Task started by addPointsToGroup; null when none is pending. Each result callback sets it back
   * to null and onDestroy cancels it if it is still running.
   */
  public AddPointToGroupTask pendingTask;
  /**
   * This activity is passed twice to the task; the class implements
   * AddPointToGroupTask.AddPointListener, whose callbacks below receive the outcome.
   */
  public void addPointsToGroup(long groupId, ServerDto serverDto, String name){
    pendingTask = new AddPointToGroupTask(this, getAccountService(), groupId, serverDto, name, this);
    pendingTask.execute();
  }

  @Override
  public void onFailure(Exception e) {
    Logger2.tag("AbstractActivity");
    Logger2.error("Error while adding points to group");
    Logger2.tag("AbstractActivity");
    Logger2.exception(e);
    pendingTask = null;
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = CustomToast.makeCustomText(this, R.string.add_point_error, Toast.LENGTH_SHORT);
    toast.show();
  }

  @Override
  public void onPointAdded(String pointName) {
    Logger2.tag("AbstractActivity");
    Logger2.debug("Add point %s to group - success", pointName);
    pendingTask = null;
    final String text = getString(R.string.add_point_ok, pointName);
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = CustomToast.makeCustomToast(this, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  @Override
  public void onPointExists() {
    Logger2.tag("AbstractActivity");
    Logger2.debug("Adding point failed, point already added");
    pendingTask = null;
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = CustomToast.makeCustomText(this, R.string.notify_add_point_failed_exists, Toast.LENGTH_SHORT);
    toast.show();
  }

  @Override
  public void onPointNotFound() {
    Logger2.tag("AbstractActivity");
    Logger2.debug("Adding point to group failed, point not found");
    pendingTask = null;
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = CustomToast.makeCustomText(this, R.string.notify_add_point_failed_notfound, Toast.LENGTH_SHORT);
    toast.show();
  }

  @Override
  public void onNoResult() {
    Logger2.tag("AbstractActivity");
    Logger2.debug("Add points to group cancelled");
    pendingTask = null;
  }


  /**
   * Screen the subclass shows; when it is null the help menu item stays hidden, because the help
   * intent is built from it.
   */
  public abstract ScreenType getScreenType();

  /**
   * Connection controller used by the add-point task and by the close and logout handlers, which
   * call reset() on it.
   */
  public abstract ConnectionController getAccountService();

  /**
   * Preference store whose sp_selected_account_id_auto_login flag decides whether closing resets
   * the connection and which logout clears.
   */
  public abstract PreferenceStore getPreferences();

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.activity, menu);
    AppConfig.isDeveloperMode();
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    // Cancels with interruption allowed, then clears the field before super.onDestroy, which in
    // DebugFlags removes the accounts listener.
    if (pendingTask != null && !pendingTask.isCancelled()) {
      pendingTask.cancel(true);
    }
    pendingTask = null;
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key opens the close dialog only on an activity started with the FirstActivity extra
    // set; returning true consumes the key so the default handling does not finish the activity.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFirstActivity()) {
      showCloseDialog();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // Logout first asks for confirmation; the answer is expected through the
      // LogoutDialogListener methods this class implements, onLogoutConfirmed and
      // onLogoutCancelled.
      case R.id.menu_logout:
        LogoutAlertDialog dialogFragment = LogoutAlertDialog
            .newInstance();
        dialogFragment.show(getSupportFragmentManager(), "LogoutAlertDialogFragment");
        return true;

      case R.id.menu_settings:
        startActivity(new Intent(this, SearchActivity.class));
        return true;

      case R.id.menu_about:
        startActivity(new Intent(this, AboutActivity.class));
        return true;

      case R.id.menu_help:
        // Help is opened for the current screen type; onPrepareOptionsMenu hides this item when
        // that type is null.
        startActivity(new HelpActivity.HelpIntent(getScreenType(), this));
        return true;

      case R.id.menu_dashboard:
        startActivity(new Intent(this, GenericDashboardActivity.class));
        return true;

      case R.id.menu_points_groups:
        startActivity(new PointsGroupsActivity.PointsGroupsIntent(this));
        return true;

      // Ids not handled here go to the superclass handler.
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // findItem returns null if the inflated menu lacks the item, so the check avoids a crash; help
    // is visible only when AppConfig enables help and a screen type exists.
    MenuItem menuItem = menu.findItem(R.id.menu_help);
    if (menuItem != null) {
      menuItem.setVisible(AppConfig.isUseHelp() && getScreenType() != null);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void run(AccountManagerFuture<Bundle> future) {
    try {
      future.getResult();
      if (toast != null) {
        toast.cancel();
        toast = null;
      }
      toast = CustomToast.makeCustomText(this, R.string.logged_out, Toast.LENGTH_SHORT);
      toast.show();
    } catch (Exception e) {
      Logger2.tag("AbstractActivity");
      Logger2.error("Error");
      Logger2.tag("AbstractActivity");
      Logger2.exception(e);
    }
  }

  @Override
  public void onAddPointStarted() {
    Logger2.tag("AbstractActivity");
    Logger2.debug("Add point to group started");
  }

  @Override
  public void onConfirmDelete(YesNoDialog.YesNoAction action) {
    final AccountConfigDto settings = getAccountService().getLoggedConfiguration().getAccountConfig();
    Logger2.tag("AbstractActivity");
    Logger2.debug("Closing application without logging off from account: %s", settings.getName());
    if (!getPreferences().getBoolean("sp_selected_account_id_auto_login", false)) {
      getAccountService().reset();
    }
    NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
    EdsClientApplication.setInitialized(true);
    finish();
    Intent splashIntent = new Intent(this, SplashActivity.class);
    splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(splashIntent);
  }

  @Override
  public void onCancelDelete(YesNoDialog.YesNoAction action) {
  }

  @Override
  public void onLogoutConfirmed() {
    final AccountConfigDto settings = getAccountService().getLoggedConfiguration().getAccountConfig();
    Logger2.tag("AbstractActivity");
    Logger2.debug("Logging out, account: %s", settings.getName());
    finish();
    PreferenceStore preferences = getPreferences();
    preferences.putBoolean2("sp_selected_account_id_auto_login", false);
    getAccountService().reset();
    AccountUtils.setCurrentAccountName(null);
    AccountUtils.setCurrentAccountLogin(null);
    ((EdsClientApplication) getApplication()).initComponent();
    Intent intent = new Intent(getApplicationContext(), Splash2Activity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  @Override
  public void onLogoutCancelled() {
  }

  /**
   * The dialog has an empty title and is created with YesNoAction.CLOSE; this class implements
   * YesNoDialog.ConfirmDialogListener, whose onConfirmDelete performs the close.
   */
  public void showCloseDialog() {
    YesNoDialog yesNoDialog = YesNoDialog.newInstance(YesNoDialog.YesNoAction.CLOSE, "", getString(R.string.closing_question));
    yesNoDialog.show(getSupportFragmentManager(), "CLOSE_DIALOG_TAG");
  }
}
