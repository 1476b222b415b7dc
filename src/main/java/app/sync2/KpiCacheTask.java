/*
 * Writes a snapshot of a HistoricalPointsState to a binary cache file with DataOutputStream.
 * doInBackground holds a class-wide lock while it deletes a fixed-name cache file, creates the
 * file named by a string resource and calls writeFile. writeFile writes a header, then each
 * historical-points series per key, then one timed value per group key. The file has no field
 * markers, so only this order of calls separates the sections. onPostExecute does nothing.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger2;
import points.HistoricalPointsState;
import points.TimedValue;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;

public class KpiCacheTask extends AsyncTask<Void, Void, Void> {

    /**
     * Static, so every KpiCacheTask instance shares it and only one at a time can delete and
     * rewrite the cache.
     */
    public static final Object LOCK = new Object();

    public static final String TAG = KpiCacheTask.class.getSimpleName();

    public HistoricalPointsState dataSource;

    public Context context;

    public KpiCacheTask(HistoricalPointsState dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when
     * getExternalCacheDir returns null, for example when external storage is unavailable.
     */
    public static File getCacheFile(Context context, String fileName) {
        File file;
        if (context.getExternalCacheDir() != null) {
            file = new File(context.getExternalCacheDir(), fileName);
        } else {
            file = new File(context.getCacheDir(), fileName);
        }
        return file;
    }

    public void deleteCacheFile(){
        File file = getCacheFile(context, "kpidatavaluescache.cache");
        if (file != null || file.exists()){
            file.delete();
        }

    }

    @Override
    public Void doInBackground(Void... params) {
        synchronized (LOCK) {
            deleteCacheFile();

            File file = getCacheFile(context, context.getString(R.string.kpi_cache_file));
            try {
                // A failure here is only printed and writeFile still runs; FileOutputStream
                // creates the file itself if it is missing.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeFile(file);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
    }

    public final void logError(Exception e, String msg){
        Logger2.tag(TAG);
        Logger2.logMessage(msg);
        Logger2.tag(TAG);
        Logger2.logException(e);
    }


    /**
     * Header layout: the source enum's name as modified UTF-8, then a 4-byte int count.
     */
    public final void writeHeader(DataOutputStream os) throws IOException{
        os.writeUTF(dataSource.getSource().name());
        os.writeInt(dataSource.getCount());
    }

    public boolean writeFile(File file){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            logError(e, "Error");
            try{
                fos.close();
            }catch (Exception e2){
                logError(e2, "Error while closing stream");
            }
            return false;
        }
        // Header, then historical points, then single values per key
        try{
            DataOutputStream os = new DataOutputStream(fos);
            writeHeader(os);
            writeHistoricalPoints(os);
            writeSeries(os);
        }catch (Exception ex){
            logError(ex, "Error");
            return false;
        }finally {
            try{
                fos.close();
            }catch (Exception e){
                logError(e, "Error while closing stream");
            }
        }
        return true;
    }

    public final void writeHistoricalPoints(DataOutputStream os) throws IOException {
        // Each key is written as its UTF id followed by its own point count and points; the
        // iteration order of the key set fixes the on-disk order.
        Map<String, HistoricalPointsContentProviderImpl.CsvRow> map = dataSource.getPointsByKey();
        Set<String> keys = map.keySet();
        writeCount(os, keys);
        for (String id : keys) {
            os.writeUTF(id);
            writeSeriesPoints(os, id, map);
        }
    }

    public final void writeSeries(DataOutputStream os) throws IOException {
        Map<String, TimedValue> map = dataSource.getGroupsByKey();
        Set<String> keys = map.keySet();
        writeCount(os, keys);
        for (String id : keys) {
            os.writeUTF(id);
            writeSeriesEntry(os, id, map);
        }
    }

    /**
     * Counts are written as a 2-byte short, and writeShort keeps only the low 16 bits, so a
     * collection of 70000 entries would be recorded as 4464.
     */
    public final void writeCount(DataOutputStream os, Collection value) throws IOException {
        if (value.isEmpty()) {
            os.writeShort(0);
        } else {
            os.writeShort(value.size());
        }
    }

    public final void writeSeriesPoints(DataOutputStream os, String id, Map<String, HistoricalPointsContentProviderImpl.CsvRow> value) throws IOException {
        HistoricalPointsContentProviderImpl.CsvRow row = value.get(id);
        // Each point takes 16 bytes: an 8-byte long time followed by an 8-byte double value. A
        // series of 3 points therefore adds 2 + 48 bytes after its id.
        List<TimedValue> values = row.getValues();
        writeCount(os, values);
        for (TimedValue timedValue : values) {
            os.writeLong(timedValue.getTime());
            os.writeDouble(timedValue.getValue());
        }
    }

    public final void writeSeriesEntry(DataOutputStream os, String id, Map<String, TimedValue> value) throws IOException {
        // Unlike writeSeriesPoints, each group key holds a single value, so no count comes before
        // it.
        TimedValue series = value.get(id);
        os.writeLong(series.getTime());
        os.writeDouble(series.getValue());
    }


}
