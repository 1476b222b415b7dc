/*
 * Reads a binary cache of KPI trend data back into a HistoricalPointsState on a background thread.
 * It holds KpiCacheTask.LOCK, so the read cannot overlap other code that synchronizes on that
 * lock. The file is read in this order: a header with an aggregation name (UTF) and an int, then a
 * short count of keyed rows, each with a short count of (long, double) values, then a short count
 * of keyed single values. onPostExecute reports success whenever a state object came back, and
 * otherwise passes on the stored exception.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import model.AggregationType;
import points.HistoricalPointsState;
import points.TimedValue;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;

public class KpiCacheLoadTask extends AsyncTask<Void, Void, TaskResult<HistoricalPointsState>> {
	public static final String TAG = KpiCacheLoadTask.class.getSimpleName();
	public File cacheFile;
	public Context context;
	public KpiCacheCallback callback;

	public interface KpiCacheCallback {
		void onLoadSuccess(TaskResult<HistoricalPointsState> result);

		void onLoadError(Exception ex);
	}

	public KpiCacheLoadTask(KpiCacheCallback callback, Context context) {
		this.context = context;
		this.callback = callback;
		if (callback == null) {
			throw new IllegalArgumentException("Missing asyncTask callback");
		}
	}

	@Override
	public TaskResult<HistoricalPointsState> doInBackground(Void... params) {
		// The lock is held from locating the file to the end of the read.
		synchronized (KpiCacheTask.LOCK) {
			cacheFile = KpiCacheTask.getCacheFile(context, context.getString(R.string.kpi_cache_file));
			TaskResult<HistoricalPointsState> result = new TaskResult<HistoricalPointsState>();
			try {
				// A missing file is raised as a NullPointerException only so that the catch below
				// stores it. The callback then receives it through onLoadError.
				if (cacheFile == null || !cacheFile.exists()) {
					throw new NullPointerException("Cache file for KpiDataValues doesn't exists");
				}
				result.setResult(readCacheFile());
			} catch (Exception e) {
				result.setException(e);
			}
			return result;
		}
	}

	/**
	 * After an IOException it returns whatever was built so far: null if the header failed,
	 * otherwise a state whose later maps may be unset. A non-null partial state still reaches
	 * onLoadSuccess. An unknown aggregation name throws IllegalArgumentException, which passes
	 * through this method to doInBackground's catch.
	 */
	public HistoricalPointsState readCacheFile() {
		FileInputStream in = null;
		DataInputStream is = null;
		HistoricalPointsState result = null;

		try {
			in = new FileInputStream(cacheFile);
			is = new DataInputStream(in);

			result = readKpiHeader(is);
			readPointsMap(is, result);
			readValuesMap(is, result);
		} catch (IOException e) {
			logError(e, "Error");
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				logError(e, "Error while closing stream");
			}
		}

		return result;
	}

	@Override
	public void onPostExecute(TaskResult<HistoricalPointsState> result) {
		if (result.getResult() != null) {
			callback.onLoadSuccess(result);
		} else {
			callback.onLoadError(result.getException());
		}
	}

	public final void logError(Exception ex, String detail) {
		Logger2.tag(TAG);
		Logger2.error(detail);
		Logger2.tag(TAG);
		Logger2.exception(ex);
	}

	/**
	 * Counts are signed 16-bit values, so 0 to 32767 can be read. A negative value makes the
	 * caller's loop run zero times.
	 */
	public final int readCount(DataInputStream is) throws IOException {
		return is.readShort();
	}

	public final HistoricalPointsState readKpiHeader(DataInputStream is) throws IOException {
		// Java evaluates arguments left to right, so the UTF name is read before the int, matching
		// the file order.
		return new HistoricalPointsState(AggregationType.valueOf(is.readUTF()), is.readInt());
	}

	/**
	 * The row's key is never set here; readPointsMap keeps the key only as the map key.
	 */
	public final HistoricalPointsContentProviderImpl.CsvRow readPointsEntry(DataInputStream is) throws IOException {
		HistoricalPointsContentProviderImpl.CsvRow result = new HistoricalPointsContentProviderImpl.CsvRow();
		List<TimedValue> values = new ArrayList<>();
		for (int i = 0, limit = readCount(is); i < limit; ++i) {
			values.add(readValue(is));
		}
		result.setValues(values);
		return result;
	}

	public final void readPointsMap(DataInputStream is, HistoricalPointsState result) throws IOException {
		Map<String, HistoricalPointsContentProviderImpl.CsvRow> pointsMap = new HashMap<>();
		for (int i = 0, limit = readCount(is); i < limit; ++i) {
			pointsMap.put(is.readUTF(), readPointsEntry(is));
		}
		result.setPointsByKey(pointsMap);
	}

	public final void readValuesMap(DataInputStream is, HistoricalPointsState state) throws IOException {
		Map<String, TimedValue> valuesMap = new HashMap<>();
		for (int i = 0, limit = readCount(is); i < limit; ++i) {
			valuesMap.put(is.readUTF(), readValue(is));
		}

		state.setGroupsByKey(valuesMap);
	}

	/**
	 * Each value takes 16 bytes: a long time followed by a double.
	 */
	public final TimedValue readValue(DataInputStream is) throws IOException {
		return new TimedValue(is.readLong(), is.readDouble());
	}
}
