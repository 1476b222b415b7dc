/*
 * Loads certificates on a background thread. With no Uri, it takes the file list from
 * CertificateStore.listCertificates. Otherwise it unzips the file behind the Uri into the app's
 * certificates folder and sorts each extracted file by whether it parses as an X.509 certificate.
 * doInBackground picks the path and wraps either the outcome or an IOException in a TaskResult,
 * and onPostExecute then calls one of the three callback methods on the UI thread. Extracted files
 * that fail to parse are deleted, so only parseable certificates stay in the folder.
 */
package app.sync2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.report.CertificateStore;
import logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Background task to load certificate files from external storage
 */
public class CertificateLoadTask extends AsyncTask<Void, Void, TaskResult<CertificateLoadTask.CertificateResult>> {

	public Uri fileUri;
	public Context context;
	public CertificateLoadCallback callback;
	public String cacheDir;
	public String certificatesDir;

	public CertificateLoadTask(Uri fileUri, CertificateLoadCallback callback, Context context) {
		this.fileUri = fileUri;
		this.context = context;
		this.callback = callback;
		// cacheDir only receives folders for zip directory entries. certificatesDir ends with "/",
		// so zip entry names are appended to it directly to form file paths.
		this.cacheDir = context.getCacheDir().getAbsolutePath();
		certificatesDir = context.getFilesDir() + "/certificates/";
		// The check runs after the fields are assigned, but the throw still aborts construction.
		// Without it, a null callback would only fail later, in onPostExecute.
		if (callback == null) {
			throw new IllegalArgumentException("Missing asyncTask callback");
		}
	}

	/**
	 * The mkdirs result is ignored. If the folder cannot be created, the later FileOutputStream
	 * open fails with an IOException instead.
	 */
	public final void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public TaskResult<CertificateResult> doInBackground(Void... params) {
		TaskResult<CertificateResult> result = new TaskResult<CertificateResult>();
		CertificateResult certificateResult = new CertificateResult();

		try {
			if (fileUri == null) {
				// get list of all certificates
				certificateResult.setCertificateFiles(CertificateStore.listCertificates(context));
				result.setResult(certificateResult);
			} else {
				result.setResult(extractCertificates(fileUri));
			}
		} catch (IOException e) {
			result.setException(e);
		}
		return result;
	}

	@Override
	public void onPostExecute(TaskResult<CertificateResult> result) {
		// The zip path never sets certificateFiles, so its results always arrive through
		// onNoCertificates. onCertificatesLoaded is reached only when the listing path returns a
		// non-null array.
		if (result.getException() == null && result.getResult().getCertificateFiles() == null) {
			callback.onNoCertificates(result);
		} else if (result.getException() == null && result.getResult().getCertificateFiles() != null) {
			callback.onCertificatesLoaded(result);
		} else {
			// Any IOException from either path lands here, with no result to inspect.
			callback.onError(result.getException());
		}
	}

	public CertificateResult extractCertificates(Uri sourceFile) throws IOException {
		CertificateResult certificateResult = new CertificateResult();
		List<String> validCertificates = new ArrayList<String>();
		List<String> invalidCertificates = new ArrayList<String>();

		// The folder must exist before FileOutputStream can create files in it.
		ensureDirectory(certificatesDir);

		InputStream is;
		ZipInputStream zis;
		is = context.getContentResolver().openInputStream(sourceFile);
		zis = new ZipInputStream(is);
		ZipEntry ze;
		int count;
		byte[] buffer = new byte[8192];

		try {
			while ((ze = zis.getNextEntry()) != null) {
				// Directory entries only create folders under cacheDir, while file entries are
				// always written under certificatesDir.
				if (ze.isDirectory()) {
					ensureDirectory(cacheDir + ze.getName());
					continue;
				}

				// skip entries that would be written outside the certificates directory
				if (!new File(certificatesDir + ze.getName()).getCanonicalPath()
						.startsWith(new File(certificatesDir).getCanonicalPath() + File.separator)) {
					// Example: an entry named "../x.pem" resolves to the parent of the
					// certificates folder and is skipped. The separator appended to the prefix
					// also stops a sibling path such as "certificates2/x.pem" from matching.
					continue;
				}

				// The false flag makes an entry replace any existing certificate file with the
				// same name.
				FileOutputStream fout = new FileOutputStream(certificatesDir + ze.getName(), false);
				while ((count = zis.read(buffer)) > 0) {
					fout.write(buffer, 0, count);
				}
				// A failure while closing or validating is only logged, and the loop moves on to
				// the next entry. That entry is then added to neither list.
				try {
					zis.closeEntry();
					fout.close();
					// Validation reads the file back from disk after fout is closed, so it sees
					// the complete written bytes.
					if (!isValidCertificate(certificatesDir + ze.getName())) {
						invalidCertificates.add(ze.getName());
						new File(certificatesDir + ze.getName()).delete();
					} else {
						validCertificates.add(ze.getName());
					}
				} catch (IOException e) {
					Logger2.tag("LoadCertifactesFromFile");
					Logger2.error("Error");
					Logger2.tag("LoadCertifactesFromFile");
					Logger2.exception(e);
				}
			}

		} finally {
			// Closing zis also closes the content stream it wraps. A failure here is logged and
			// does not replace the method's outcome.
			try {
				zis.close();
			} catch (IOException e) {
				Logger2.tag("LoadCertifactesFromFile");
				Logger2.error("Error while closing stream");
				Logger2.tag("LoadCertifactesFromFile");
				Logger2.exception(e);
			}
		}

		certificateResult.setValidCertificates(validCertificates);
		certificateResult.setInvalidCertificates(invalidCertificates);

		return certificateResult;
	}

	/**
	 * Succeeds when CertificateFactory can build one X.509 certificate from the file. A parse
	 * error or a missing file is logged and yields false.
	 */
	public final boolean isValidCertificate(String certificateFile) {
		try {
			CertificateFactory cf;
			cf = CertificateFactory.getInstance("X.509");
			cf.generateCertificate(new FileInputStream(new File(certificateFile)));
			return true;
		} catch (CertificateException e) {
			Logger2.tag("LoadCertifactesFromFile");
			Logger2.error("Error");
			Logger2.tag("LoadCertifactesFromFile");
			Logger2.exception(e);
			return false;
		} catch (FileNotFoundException e) {
			Logger2.tag("LoadCertifactesFromFile");
			Logger2.error("No certificate");
			Logger2.tag("LoadCertifactesFromFile");
			Logger2.exception(e);
			return false;
		}
	}

	public interface CertificateLoadCallback {
		void onError(Exception ex);

		void onCertificatesLoaded(TaskResult<CertificateResult> result);

		void onNoCertificates(TaskResult<CertificateResult> result);
	}

	public class CertificateResult {
		public List<String> validCertificates;
		public List<String> invalidCertificates;
		public File[] certificateFiles;

		public File[] getCertificateFiles() {
			return certificateFiles;
		}

		public List<String> getValidCertificates() {
			return validCertificates;
		}

		public List<String> getInvalidCertificates() {
			return invalidCertificates;
		}

		public void setCertificateFiles(File[] certificateFiles) {
			this.certificateFiles = certificateFiles;
		}

		public void setValidCertificates(List<String> validCertificates) {
			this.validCertificates = validCertificates;
		}

		public void setInvalidCertificates(List<String> invalidCertificates) {
			this.invalidCertificates = invalidCertificates;
		}
	}
}
