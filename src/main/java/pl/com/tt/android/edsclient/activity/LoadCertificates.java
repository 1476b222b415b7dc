/*
 * Imports a certificate file passed as the intent data and lists the stored certificate files,
 * letting the user delete each one. A CertificateLoadTask runs either with the URI, to import, or
 * with null, to list only, and reports through the three callbacks: onNoCertificates receives the
 * import outcome and starts a fresh listing, and onCertificatesLoaded fills the list. The loaded
 * flag, kept across recreation, stops a restarted activity from importing the same file a second
 * time. Each row's action icon deletes its file and starts another listing task.
 */
package pl.com.tt.android.edsclient.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import logging.Logger2;
import pl.com.tt.android.edsclient.R;
import app.sync2.CertificateLoadTask;
import app.sync2.CertificateLoadTask.CertificateLoadCallback;
import app.sync2.CertificateLoadTask.CertificateResult;
import app.sync2.TaskResult;
import dashboard.widgets.CustomToast;

public class LoadCertificates extends Activity implements CertificateLoadCallback {

	/**
	 * Becomes true once an import has reported back and is saved under "loadedStateSaveKey".
	 */
	public boolean loaded = false;
	public ListView certificateList;
	public Button closeButton;

	private void onCloseClick(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_logs_status);
		Uri intentData = this.getIntent().getData();
		// The flag is restored before the import decision below, so a recreated activity with the
		// same intent data only lists the stored certificates.
		if (savedInstanceState != null) {
			loaded = savedInstanceState.getBoolean("loadedStateSaveKey");
		}
		certificateList = (ListView) findViewById(R.id.statuses_list);
		closeButton = (Button) findViewById(R.id.btnClose);
		// import the passed file only once, otherwise just list the stored certificates
		if (intentData != null && !loaded) {
			new CertificateLoadTask(intentData, this, getApplicationContext()).execute();
		} else {
			new CertificateLoadTask(null, this, getApplicationContext()).execute();
		}
		this.closeButton.setOnClickListener(v -> onCloseClick(v));
	}

	@Override
	public void onError(Exception e) {
		Logger2.tag("LoadCertificates");
		Logger2.error("Error while importing certificate");
		Logger2.tag("LoadCertificates");
		Logger2.exception(e);
		CustomToast.makeCustomText(getApplicationContext(), R.string.cert_import_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCertificatesLoaded(TaskResult<CertificateResult> result) {
		if (result.getResult().getCertificateFiles().length == 0 || result.getResult().getCertificateFiles() == null) {
			View emptyView = findViewById(R.id.tvEmptyInfo);
			emptyView.setVisibility(View.VISIBLE);
		}
		// The adapter gets the application context, which it uses both for its inflater and for
		// the listing task started after a delete.
		certificateList.setAdapter(new CertificateAdapter(getApplicationContext(), result.getResult().getCertificateFiles(), this));
	}

	@Override
	public void onNoCertificates(TaskResult<CertificateResult> result) {
		// Marked before anything else, so a later recreation will not import the same URI again.
		loaded = true;
		// reload the list and report the outcome of the import
		new CertificateLoadTask(null, this, getApplicationContext()).execute();
		// Invalid certificate names are joined with ", " to fill the placeholder in the failure
		// messages.
		StringBuilder certificateNames = new StringBuilder("");
		for (String certificateName : result.getResult().getInvalidCertificates()) {
			certificateNames.append(certificateName + ", ");
		}
		if (certificateNames.length() > 0)
			certificateNames.delete(certificateNames.length() - 2, certificateNames.length() - 1);
		// There are three outcomes: no invalid names gives the success toast, no valid ones gives
		// the all-failed message, and a mix gives the partial message; the last two list the
		// invalid names.
		if (result.getResult().getInvalidCertificates().size() == 0) {
			CustomToast.makeCustomText(getApplicationContext(), R.string.cert_import_ok, Toast.LENGTH_LONG).show();
		} else if (result.getResult().getValidCertificates().size() == 0) {
			CustomToast.makeCustomToast(getApplicationContext(), String.format(getString(R.string.cert_import_fail), certificateNames),
					Toast.LENGTH_LONG).show();
		} else {
			CustomToast.makeCustomToast(getApplicationContext(), String.format(getString(R.string.cert_import_some_fail), certificateNames),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The flag is written before the superclass saves its own state into the same bundle.
		bundle.putBoolean("loadedStateSaveKey", loaded);
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Adapter over the file array passed in; getCount reads its length, so the array must not be
	 * null.
	 */
	public static class CertificateAdapter extends BaseAdapter {

		public Context context;
		public LoadCertificates activity;
		public File[] files;
		public LayoutInflater inflater;

		public CertificateAdapter(Context context, File[] files, LoadCertificates activity) {
			super();
			this.files = files;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public File getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids; every reload installs a new adapter rather than updating
			// this one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered and are reused
				// otherwise.
				convertView = inflater.inflate(R.layout.suspect_status_list_item, null);
			}
			File file = (File) getItem(position);
			TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
			itemName.setText(file.getName());
			// delete the certificate file and refresh the list
			((ImageView) convertView.findViewById(R.id.action_download)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// After the delete, a fresh listing task runs, and its onCertificatesLoaded
					// callback installs a new adapter on the activity.
					file.delete();
					new CertificateLoadTask(null, CertificateAdapter.this.activity, CertificateAdapter.this.context).execute();
				}
			});
			return convertView;
		}

	}
}
