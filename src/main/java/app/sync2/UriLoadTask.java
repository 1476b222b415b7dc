/*
 * Reads an XML document from a content Uri through ContentTables on a background thread and hands
 * it to a callback. The context and the callback are held weakly. A collected callback gets no
 * calls, and a collected context yields a null result, reported through onNullResult. Errors
 * recorded by the reader travel in the result's exception field.
 */
package app.sync2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import provider.ContentTables;
import xmlbase.XmlElement;

/**
 * Background task to load a file from a Uri.
 */
public class UriLoadTask extends AsyncTask<Void, Void, TaskResult<XmlElement>> {

	public Uri fileUri;

	public WeakReference<Context> contextRef;
	public WeakReference<UriLoadCallback> callbackRef;
	public ContentTables fileReader;

	public UriLoadTask(Context context, Uri fileUri, UriLoadCallback callback) {
		this.contextRef = new WeakReference<>(context);
		// Only the callback and the Uri are checked. The context is checked later, in
		// doInBackground.
		if (callback == null) {
			throw new IllegalArgumentException("Missing asyncTask callback");
		}
		if (fileUri == null) {
			throw new IllegalArgumentException("Missing filePath");
		}
		this.fileUri = fileUri;
		this.callbackRef = new WeakReference<>(callback);
	}

	@Override
	public TaskResult<XmlElement> doInBackground(Void... voids) {
		if (contextRef.get() == null) {
			return null;
		}
		TaskResult<XmlElement> result = new TaskResult<XmlElement>();
		fileReader = new ContentTables(fileUri);
		XmlElement document = fileReader.read(contextRef.get());
		result.setResult(document);
		// The reader's exception is copied whether or not a document was read. Since no other
		// error field is set here, a null exception with a null document still counts as success
		// and calls onSuccess(null).
		result.setException(fileReader.getException());
		return result;
	}

	@Override
	public void onPostExecute(TaskResult<XmlElement> result) {
		if (callbackRef.get() != null) {
			if (result == null) {
				callbackRef.get().onNullResult();
			}
			else {
				if (result.isSuccess()) {
					callbackRef.get().onSuccess(result.getResult());
				}
				else {
					callbackRef.get().onError(result.getException());
				}
			}
		}
	}

	@Override
	public void onCancelled() {
		
	}

	@Override
	public void onPreExecute() {
		if (callbackRef.get() != null) {
			callbackRef.get().onStart();
		}
	}

	public interface UriLoadCallback {
		void onStart();

		void onNullResult();

		void onSuccess(XmlElement result);

		void onError(Exception ex);
	}

}
