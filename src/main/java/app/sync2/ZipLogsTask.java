/*
 * Packs the log files listed by LoadedLogsHolder into one zip under the app's folder on external
 * storage and reports the zip path. The file list and output path are fixed in the constructor, so
 * logs created after construction are not included. doInBackground stores an IOException, or the
 * IllegalArgumentException thrown for an empty list, as the result's exception. onPostExecute then
 * calls onSuccess with the path or onError.
 */
package app.sync2;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

public class ZipLogsTask extends AsyncTask<Void, Void, TaskResult<String>> {

	public ZipLogsCallback callback;
	public String outputPath;
	public File[] logFiles;

	public ZipLogsTask(ZipLogsCallback callback) {
		this.callback = callback;
		// No folder is created for this path. If the parent folder is missing, opening the output
		// stream fails with FileNotFoundException, which is reported as an error.
		outputPath = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
				+ File.separator + "pl.com.tt.android.edsclient" + File.separator + "EDSLogs.zip";
		logFiles = LoadedLogsHolder.loadLogFile();
	}

	@Override
	public TaskResult<String> doInBackground(Void... voids) {
		final TaskResult<String> result = new TaskResult<String>();
		try {
			zipLogFiles();
			result.setResult(outputPath);
		}
		catch (IOException e) {
			result.setException(e);
		}
		catch (IllegalArgumentException ex) {
			result.setException(ex);
		}

		return result;
	}

	@Override
	public void onPostExecute(TaskResult<String> result) {
		if (result.getException() == null) {
			callback.onSuccess(result);
		}
		else {
			callback.onError(result.getException());
		}
	}

	/**
	 * Archive all log files to .zip file
	 */
	public void zipLogFiles() throws IOException {
		if (logFiles == null || logFiles.length == 0) {
			throw new IllegalArgumentException("No files to zip and save");
		}
		File outputZip = new File(outputPath);
		// Any earlier archive is removed, so the new zip replaces it.
		if (outputZip.exists()) {
			outputZip.delete();
		}
		OutputStream fileOutput = new FileOutputStream(outputPath);
		ZipOutputStream outputZipFile = new ZipOutputStream(new BufferedOutputStream(fileOutput));

		final int BUFFER = 2048;
		byte data[] = new byte[BUFFER];

		for (int i = 0; i < logFiles.length; i++) {
			FileInputStream fileInput = new FileInputStream(logFiles[i]);
			BufferedInputStream bufferedInput = new BufferedInputStream(fileInput, BUFFER);

			// File.getName holds no "/", so lastIndexOf returns -1 and the substring starts at 0.
			// Example: "app.log" stays "app.log". Two log files with the same name make
			// putNextEntry throw a ZipException, which is an IOException.
			ZipEntry zipEntry = new ZipEntry(
					logFiles[i].getName().substring(logFiles[i].getName().lastIndexOf("/") + 1));
			outputZipFile.putNextEntry(zipEntry);
			int count;
			// read returns -1 at end of file, which ends the copy for this entry.
			while ((count = bufferedInput.read(data, 0, BUFFER)) != -1) {
				outputZipFile.write(data, 0, count);
			}
			bufferedInput.close();
		}

		// Closing the zip stream writes the archive's central directory and closes the buffered
		// and file streams beneath it.
		outputZipFile.close();
	}

	public interface ZipLogsCallback {
		void onSuccess(TaskResult<String> result);
		void onError(Exception ex);
	}
}
