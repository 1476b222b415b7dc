/*
 * An activity shown when the connection fails, offering a retry button that runs a SourceSyncTask
 * against the first logged server. The task reports back through the Listener callbacks: success
 * dismisses the progress dialog, clears the connection-error notification and closes the screen,
 * while completion or error dismiss the dialog and show an error toast. The task outlives a
 * configuration change: its listener is detached in onRetainCustomNonConfigurationInstance and
 * reattached to the new instance in onCreate. It is cancelled only when the activity is really
 * finishing.
 */
package pl.com.tt.android.edsclient.activity;

import dagger.android.AndroidInjection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.base.ConnectionController;
import app.dialog.ProgressDialogFragment;
import app.exceptions.ImportException;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.sync2.SourceSyncTask;

import dashboard.widgets.CustomToast;

import model.ScreenType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;

public class ConnectionErrorHandler extends BaseActivity implements SourceSyncTask.Listener,
    ProgressDialogFragment.CompletionListener {
  /**
   * Each tap on the retry button calls startLoad, which cancels any task already held before
   * starting a fresh one.
   */
  private final View.OnClickListener retryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      startLoad();
    }
  };

  /**
   * Null until the first retry; after recreation it holds the task returned by
   * getLastCustomNonConfigurationInstance.
   */
  private SourceSyncTask loadTask;
  public ConnectionController session;
  public PreferenceStore userSession;

  /**
   * The progress dialog is looked up by its fragment tag, so nothing happens when no such dialog
   * is currently shown.
   */
  private void dismissProgress() {
    final ProgressDialogFragment f = (ProgressDialogFragment) getSupportFragmentManager()
      .findFragmentByTag("ProgressDialogFragment");
    if (f != null) {
      f.dismiss();
    }
  }

  private void showErrorToast() {
    CustomToast.makeCustomText(this, R.string.errorWhileLoadingData, Toast.LENGTH_SHORT).show();
  }

  private void startLoad() {
    // Needs at least one logged server: with an empty collection iterator().next() throws
    // NoSuchElementException.
    final ServerDto serverToLogIn = getAccountService().getLoggedServers().iterator().next();
    // Cancelling first keeps the activity tracking a single task, so a stale task is not left
    // running unreferenced.
    cancelLoad();
    loadTask = new SourceSyncTask(getApplicationContext(), getAccountService(), serverToLogIn, this);
    loadTask.execute();
  }

  private void cancelLoad() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }
  }

  @Override
  public void onCancelled2() {
    // The dialog is dismissed only while finishing; during a rotation it is left as it is.
    if (isFinishing()) {
      dismissProgress();
    }
  }

  public void onReset() {}

  @Override
  public void onComplete() {
    // Completion without onSuccess is treated like a failure, so it gets the same toast as
    // onError.
    showErrorToast();
    dismissProgress();
  }

  @Override
  public void onError(final ImportException exception) {
    showErrorToast();
    dismissProgress();
  }

  @Override
  public void onSuccess() {
    dismissProgress();
    // The server answers again: the connection-error notification goes, and this screen closes.
    NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connection_error);
    ((Button) findViewById(R.id.retry)).setOnClickListener(retryClickListener);
    // After a rotation the surviving task is taken over and pointed at this new instance, so its
    // callbacks reach the live activity.
    if (getLastCustomNonConfigurationInstance() != null) {
      loadTask = (SourceSyncTask) getLastCustomNonConfigurationInstance();
      loadTask.setListener(this);
    }
  }

  @Override
  protected void onPause() {
    // A pause caused by rotation keeps the task alive; only a real finish cancels it.
    if (isFinishing()) {
      cancelLoad();
    }
    super.onPause();
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // No task exists until the first retry
    if (loadTask != null) {
      // Detaching the listener stops the task from calling back into the instance being destroyed
      // until onCreate of the next one sets it again.
      loadTask.setListener(null);
    }
    return loadTask;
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

  public static class ConnectionErrorIntent extends Intent {
    public ConnectionErrorIntent(final Context context) {
      super(context, ConnectionErrorHandler.class);
    }
  }
}
