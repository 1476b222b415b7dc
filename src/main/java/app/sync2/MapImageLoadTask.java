/*
 * Builds a MapImage of a given size on a background thread. It prefers the map file at mapPath and
 * falls back to a bundled drawable when that file cannot be opened. The callback, when set, hears
 * start, cancel, error or success on the UI thread, and setListener can swap it while the task
 * runs. The context is held weakly, so the task does not keep it alive.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import app.overlay.BackgroundSource;
import app.overlay.DefaultMapImage;
import app.overlay.FileBackgroundSource;
import app.overlay.FileMapImageSource;
import app.overlay.MapImage;
import app.overlay.MapImageSource;
import app.overlay.ResourceBackgroundSource;
import app.overlay.ResourceMapImageSource;
import logging.Logger2;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.DebugFlags;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * Background task to load map image.
 */
public class MapImageLoadTask extends AsyncTask<Void, Void, TaskResult<MapImage>> {
	
	/**
	 * May be null, and can be replaced through setListener.
	 */
	public MapImageCallback listener;
	
	public WeakReference<Context> contextRef;

	public final String mapPath;
    public final int width;
    public final int height;

	/**
	 * Asynchronously load map image.
	 * 
	 * @param listener
	 *            callback listener.
	 * @param width
	 *            map width.
	 * @param height
	 *            map height.
	 * @param mapPath
	 *            path to map file.
	 */
	public MapImageLoadTask(MapImageCallback listener, int width, int height, String mapPath, Context context) {
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.mapPath = mapPath;
		this.contextRef = new WeakReference<Context>(context);
	}
	
	@Override
	public TaskResult<MapImage> doInBackground(Void... voids) {
		final TaskResult<MapImage> result = new TaskResult<MapImage>(); 		
		try {
			MapImageSource mapSource;
			BackgroundSource backgroundSource;
			// Both sources are built in one inner try. If either file cannot be opened, both fall
			// back to the resource, so the map and the background always come from the same
			// source.
			try {
				mapSource = new FileMapImageSource(mapPath);
				backgroundSource = new FileBackgroundSource(mapPath, width, height);
			} catch (FileNotFoundException ex) {
				//Map file not found, loading default
				if (DebugFlags.loggingEnabled) {
					Logger2.tag("AsyncLoadFleet2");
					Logger2.info("Nie znaleziono grafiki mapy!");
				}
				// If the context has already been collected, get() returns null here. The
				// resulting NullPointerException is caught below and reported as a load error.
				mapSource = new ResourceMapImageSource(contextRef.get().getResources(), R.drawable.web_logo);
				backgroundSource = new ResourceBackgroundSource(contextRef.get().getResources(), R.drawable.web_logo, width, height);
			}
			result.setResult(new DefaultMapImage(null, mapSource,backgroundSource));
		} catch (Exception e) {
			result.setException(e);
		}
		return result;
	}
	
	@Override
	public void onPostExecute(TaskResult<MapImage> result) {
		if (result == null) {
			listener.onLoadCancelled();
		} else {
			if (result.isSuccess()) {
				if (listener != null) {
					listener.onLoadSuccess(result.getResult());
				}
			} else if (listener != null) {
				listener.onLoadError(result.getException());
			}
		}
		super.onPostExecute(result);
	}

	public void setListener(MapImageCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCancelled() {
		if (listener != null) {
			listener.onLoadCancelled();
		}
		super.onCancelled();
	}
	
	@Override
	public void onPreExecute() {
		if (listener != null) {
			listener.onLoadStarted();
		}
		super.onPreExecute();
	}

	/**
	 * Map loading status listener. Methods from this class are called on UI
	 * thread
	 * 
	 */
	public interface MapImageCallback {
		void onLoadStarted();

		void onLoadCancelled();

		void onLoadError(Exception e);

		void onLoadSuccess(MapImage image);
	}
}
