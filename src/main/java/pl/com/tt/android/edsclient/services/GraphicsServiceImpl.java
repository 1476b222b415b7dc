/*
 * Polls a diagram server for a change counter ("tag") and, when it grows, downloads the diagram's
 * JSON metadata and then its bitmap, handing the result to a bound DiagramCallback. A client binds
 * through GraphicsBinder to attach the listener, and onTrendLoaded supplies the base URL and
 * diagram id and restarts the schedule. initTasks schedules tagTask, and startTasks waits for its
 * result and uses it as the fixed period in seconds for pollTask. The timeouts, tag, failCount and
 * paused are plain fields shared between the callbacks and the executor thread that runs pollTask.
 */
package pl.com.tt.android.edsclient.services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import state.DiagramCallback;
import app.core.AppConfig;
import app.diagram.GraphicMetadata;
import app.diagram.GraphicMetadataMapper;
import app.exceptions.AccountImportException;
import logging.Logger2;
import app.services.BaseSchedulerService;
import app.services.ProgressCallbacks;

import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.eds.wsclient.model.diagram_json.DiagramMetadata;

public class GraphicsServiceImpl extends BaseSchedulerService implements ProgressCallbacks {
	public String baseUrl;
	public String diagramId;
	/**
	 * Timeouts are held in milliseconds while the config values are seconds, and onProgress can
	 * later replace all three.
	 */
	public int imageTimeout = AppConfig.getGraphicsLoadingDefaultTimeout() * 1000;
	public int tagTimeout = AppConfig.getApiConnectionDefaultTimeout() * 1000;
	public int metadataTimeout = tagTimeout * 2;
	/**
	 * Last accepted tag; it stays -1 until the first successful poll, so any tag of 0 or more
	 * counts as new.
	 */
	public int tag = -1;

	// a Handler is created on the constructing thread; the instance is not kept
	{
		new Handler();
	}

	public IBinder binder;
	public DiagramCallback listener;
	/**
	 * Counts tag reads that ended in FileNotFoundException; pollTask resets it on a new tag or
	 * after reporting a missing tag.
	 */
	public int failCount = 0;
	/**
	 * Set by onComplete so that the next interrupted read in pollTask is taken as the result of
	 * cancelling, not reported as an error.
	 */
	public Boolean paused = false;

	public class GraphicsBinder extends Binder {
		public GraphicsServiceImpl attachListener(DiagramCallback listener) {
			setListener(listener);
			return GraphicsServiceImpl.this;
		}
	}

	/**
	 * Decodes the stream as ISO-8859-2 text line by line and ends every line, including the last,
	 * with a newline. An I/O error mid-read is logged and the text read so far is returned, and
	 * the stream is closed in the finally block either way.
	 */
	public static String readStream(InputStream in) throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-2"));
		String line = null;
		StringBuilder result = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				result.append(line + "\n");
			}
			
		} catch (IOException e) {
			Logger2.tag("GraphicsServiceImpl");
			Logger2.error("Error while converting stream to string");
			Logger2.tag("GraphicsServiceImpl");
			Logger2.exception(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error while closing stream");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
			}
		}
		return result.toString();
	}

	/**
	 * The cast needs an http or https URL, and any other scheme throws ClassCastException.
	 * Redirects are not followed, so a 3xx response reaches the caller unchanged.
	 */
	public final HttpURLConnection openConnection2(String url) throws IOException {
		URLConnection urlConnection = new URL(url).openConnection();

		HttpURLConnection connection = (HttpURLConnection) urlConnection;
		connection.setInstanceFollowRedirects(false);

		connection.setRequestProperty("Cache-Control", "no-cache");

		return connection;
	}

	/**
	 * Returns null without any request until onTrendLoaded has set both URL parts. It also returns
	 * null when the metadata is unreadable or shows the diagram still loading, and pollTask then
	 * delivers nothing for that tag.
	 */
	public final GraphicMetadata fetchDiagram() throws IOException {
		// baseUrl - first use - no url
		if (baseUrl == null || diagramId == null) {
			return null;
		}
		// remove ConnectionError notification
		NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());

		DiagramMetadata metadata = readMetadata2();
		if (metadata == null) {
			return null;
		}
		GraphicMetadata graphic = GraphicMetadataMapper.toGraphicMetadata(metadata);
		if (graphic.getMain().isDiagramLoading()) {
			// skip the update, the image is not fetched
			return null;
		}

		// Fetch image only if metadata is correct.
		graphic.setBitmap(downloadBitmap(baseUrl + diagramId + "?tag=" + tag));
		return graphic;
	}

	public final Bitmap downloadBitmap(String url) throws IOException {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = openConnection2(url);
			connection.setConnectTimeout(imageTimeout);
			connection.setReadTimeout(imageTimeout);

			in = connection.getInputStream();
			// BitmapFactory returns null for bytes it cannot decode, so the graphic can carry a
			// null bitmap.
			return BitmapFactory.decodeStream(in);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	public final DiagramMetadata readMetadata2() throws IOException {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			String url = baseUrl + AppConfig.getGraphicsJsonName() + "?tag=" + tag;
			Logger2.tag("GraphicsServiceImpl");
			Logger2.debug("readMetadata, url - %s", url);

			connection = openConnection2(url);
			connection.setConnectTimeout(metadataTimeout);
			connection.setReadTimeout(metadataTimeout);

			in = connection.getInputStream();
			String json = readStream(in);

			int status = connection.getResponseCode();
			// Integer division keeps only 200–299: 204 / 100 is 2 and passes, while 304 / 100 is 3
			// and returns null.
			if (status / 100 != 2) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.debug("readMetadata(); response: " + status + " " + connection.getResponseMessage());
				return null;
			}

			// deserialize
			GsonBuilder gsonBuilder = DiagramMetadata.DiagramMetadataDeserializer
					.createGsonBuilder();
			Gson gson = gsonBuilder.create();

			return gson.fromJson(json, DiagramMetadata.class);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	public final Integer readTag2() throws IOException {
		HttpURLConnection connection = null;
		InputStream in = null;
		BufferedReader reader = null;
		String line = null;
		Reader inputStreamReader = null;
		try {
			// The timestamp parameter makes every tag URL unique, so no cache can answer with an
			// older tag.
			String url = baseUrl + "tag?_="
					+ System.currentTimeMillis();
			Logger2.tag("GraphicsServiceImpl");
			Logger2.debug("readTag, url - %s", url);

			connection = openConnection2(url);
			connection.setReadTimeout(tagTimeout);
			connection.setConnectTimeout(tagTimeout);

			in = connection.getInputStream();

			// A 404 gives -1 (no tag yet), and any other non-2xx status gives null, which pollTask
			// reports as a tag error.
			int status = connection.getResponseCode();
			if (status / (100) != 2) {
				if (status == 404) {
					return -1;
				} else {
					// error
					return null;
				}
			}

			inputStreamReader = new InputStreamReader(in);
			reader = new BufferedReader(inputStreamReader);

			int data = -1;
			try {
				// The body's first line must be a decimal integer. An empty body or unparsable
				// text gives 0, which counts as new only while tag is still -1.
				line = reader.readLine();
				data = Integer.parseInt(line);
			} catch (NumberFormatException ex) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("readTag(); error while parsing tag - %s", line);
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(ex);
				data = 0;

			}
			return data;
		} catch (FileNotFoundException ex) {
			Logger2.tag("GraphicsServiceImpl");
			Logger2.error("readTag() - failed, no tag, status: %d",
					(connection != null) ? connection.getResponseCode() : -1);
			Logger2.tag("GraphicsServiceImpl");
			Logger2.exception(ex);
			failCount++;
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				reader.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	public void setListener(DiagramCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onTrendLoaded(String baseUri, String title) {
		// Resetting tag to -1 makes the first successful poll of the new diagram load it.
		baseUrl = baseUri;
		diagramId = title;
		tag = -1;
		restartSchedule();
	}

	@Override
	public void onProgress(int metadataSeconds, int binarySeconds) {
		// additional safety check
		if (metadataSeconds == 0 && binarySeconds == 0) {
			return;
		} else {
			// convert seconds to miliseconds
			imageTimeout = binarySeconds * 1000;
			tagTimeout = metadataSeconds * 1000;
			metadataTimeout = tagTimeout * 2;
		}
	}

	@Override
	public void onComplete() {
		paused = true;
		cancelScheduled();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		binder = new GraphicsBinder();
		// These system properties apply to every HttpURLConnection in the process. With keep-alive
		// off, each request opens a fresh connection.
		System.setProperty("http.keepAlive", "false");
		System.setProperty("http.maxRedirects", "10000");
	}

	/**
	 * The value is the period in seconds that startTasks reads, so pollTask runs once per second.
	 */
	public Callable<Integer> tagTask = new Callable<Integer>() {
		public Integer call() {
			return 1;
		}
	};

	@Override
	public void initTasks() {
		// Runs at once, and startTasks blocks on this future until it completes.
		retryTask = executor.schedule(tagTask, 0, TimeUnit.SECONDS);
	}

	public Runnable pollTask = new Runnable() {
		public void run() {
			try {
				Integer currentTag = readTag2();
				// null means error condition
				if (currentTag != null && currentTag > tag) {
					failCount = 0;
					tag = currentTag;
					listener.onNewTag();
					GraphicMetadata graphic = fetchDiagram();
					if (graphic != null) {						
						listener.onDiagramLoaded(graphic);						
					}
				} else if (currentTag == null) {
					listener.onTagError();
				} else if (failCount > 5) {
					failCount = 0;

					listener.onTagMissing();
				}
			} catch (SocketTimeoutException e) {	
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error - Request timeouted");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				listener.onError(e);
			} catch (AccountImportException e) {		
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error - image conversion issue");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				listener.onError(e);
			} catch (ConnectException e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error - connection issue");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				listener.onError(e);
				handleConnectionError(true);
			} catch (ProtocolException e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
			} catch (InterruptedIOException e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				// The first interruption after onComplete is swallowed and clears the flag, and
				// later ones are reported.
				if (paused) {
					paused = false;
				} else {
					listener.onError(e);
				}
			} catch (IOException e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				listener.onError(e);
			} catch (Exception e) {
				Logger2.tag("GraphicsServiceImpl");
				Logger2.error("Error");
				Logger2.tag("GraphicsServiceImpl");
				Logger2.exception(e);
				listener.onError(e);
			}
		}
	};

	@Override
	public void startTasks() {
		try {
			// Blocks until tagTask has produced the period, and the executor check stops
			// scheduling on an executor that has already terminated.
			int delay = retryTask.get();
			if (!executor.isTerminated()) {
				scheduledTask = executor.scheduleAtFixedRate(pollTask, 0, delay,
						TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Logger2.tag("GraphicsServiceImpl");
			Logger2.error("Error");
			Logger2.tag("GraphicsServiceImpl");
			Logger2.exception(e);
		} catch (ExecutionException e) {
			Logger2.tag("GraphicsServiceImpl");
			Logger2.error("Error");
			Logger2.tag("GraphicsServiceImpl");
			Logger2.exception(e);
			listener.onError(e);
		}
	}
}
