/*
 * Shows the log viewer fragment and lets the user share the logs as a zip archive. The send action
 * checks that loaded logs contain at least one line, then runs ZipLogsTask; its onSuccess passes
 * the archive path to attachLogs, which offers the file to other apps through a FileProvider URI
 * and a chooser. Zip failures, log loading failures and sharing failures are only logged.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;

import fragments.LogsFragment;
import logging.Logger2;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder.FilteredLogs;
import app.sync2.TaskResult;
import app.sync2.ZipLogsTask;
import app.sync2.ZipLogsTask.ZipLogsCallback;
import app.report.LogUtils;

public class LoggingConsoleActivity extends DebugFlags implements ZipLogsCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logging_console);
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it only on
		// first creation avoids a second instance.
		if (savedInstanceState == null) {
			showLogsFragment();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_log_console, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_send_logs:
				try {
					// Loading may throw IOException, which is logged and not shown to the user.
					FilteredLogs logs = LoadedLogsHolder.getInstance(true);
					// Each link is null-checked before counting, and zipping starts only when
					// there is at least one log line.
					if (logs != null && logs.getAllLines() != null && logs.getAllLines().getLogs().size() > 0) {
						new ZipLogsTask(this).execute();
					}
					else {
						Toast.makeText(this, "No logs", Toast.LENGTH_SHORT).show();
					}
				}
				catch (IOException e) {
					LogUtils.logError("LoggingConsoleActivity", e, "No logs");
				}
				break;
			default:
				// Any other item goes to the base class; handled items fall through to return
				// true.
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	public final void showLogsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.activity_logging_console_container, new LogsFragment());
		ft.commit();
	}

	public final void attachLogs(String filePath) {
		Intent email = new Intent();
		File zipLogs = new File(filePath);
		// If the archive is absent, the method warns and returns without opening a chooser.
		if (!zipLogs.exists()) {
			Logger2.tag("LoggingConsoleActivity");
			Logger2.warn("Error while attaching logs - no logs");
			return;
		}
		try {
			// The authority is the package name plus ".utils.EDSFileProvider" and must match the
			// declared provider; a mismatch makes getUriForFile throw, which the catch below logs.
			Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".utils.EDSFileProvider",
					zipLogs);
			email.setAction(Intent.ACTION_SEND);
			email.setType("application/octet-stream");
			// The read grant lets the receiving app open the content URI.
			email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(email, getString(R.string.send_logs_to)));
		}
		catch (Exception e) {
			Logger2.tag("LoggingConsoleActivity");
			Logger2.warn("Error while creating a email intent");
		}
	}

	@Override
	public void onSuccess(TaskResult<String> result) {
		attachLogs(result.getResult());
	}

	@Override
	public void onError(Exception e) {
		LogUtils.logError("LoggingConsoleActivity", e, "Zip logs failed");
	}
}
