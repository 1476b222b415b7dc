/*
 * Reads historical KPI data from CSV files under the app files directory for
 * HistoricalPointsProvider. readCsv turns a file into one CsvRow for each non-date column. The two
 * load methods build the file name from a series prefix, the aggregation type and the hour, then
 * index the rows by column key.
 */
package pl.com.tt.android.edsclient.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.report.CertificateStore;
import app.report.SeriesPrefixes;

import logging.Logger2;

import model.AggregationType;

import points.TimedValue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content provider whose query and update operations do nothing; historical data is read from CSV files.
 */
public class HistoricalPointsContentProviderImpl extends ContentProvider implements HistoricalPointsProvider {

  /**
   * Resolves to <files dir>/KPIdata_historical/<name>, since the first seven characters of
   * "KPIdata.zip" are "KPIdata". It needs the provider attached to a context.
   */
  public final String buildFilePath(String name) {
    final String KPIzip = "KPIdata.zip";
    final String dirPart = KPIzip.substring(0, 7);
    final String fullDirPart = dirPart + "_historical";
    final String base = getContext().getFilesDir().getAbsolutePath();

    return base + "/" + fullDirPart + "/" + name;
  }

  public final List<CsvRow> readCsv(String file) throws IOException {
    String filePath = buildFilePath(file);
    List<CsvRow> data = new ArrayList<CsvRow>();
    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new FileReader(filePath));
      // The file must start with a header line. The first column is the date and is skipped, so
      // the header "date,a,b" gives rows a and b.
      String[] header = reader.readLine().split(",");
      for (int i = 1; i < header.length; i ++){
        CsvRow row = new CsvRow();
        row.setKey(header[i]);
        data.add(row);
      }

      String line;
      while ((line = reader.readLine()) != null) {
        String[] values = line.split(",");

        String dateString = values[0];
        // Lines with an empty first field are skipped; otherwise the field must parse as a long,
        // or NumberFormatException leaves the method.
        if (!TextUtils.isEmpty(dateString)) {
          Long date = Long.valueOf(dateString);

          // Value i goes to row i-1, so a line must not have more fields than the header. split
          // drops trailing empty fields, so some columns can end up with fewer values than others.
          for (int i = 1; i < values.length; i ++) {
            String value = values[i];

            TimedValue timedValue = null;
            try {
              // A value that is not a number is still recorded, with the date and a null value:
              // the line "100,1.5,x" adds (100, 1.5) to a and (100, null) to b.
              timedValue = new TimedValue(date, Double.valueOf(value));
            } catch (NumberFormatException e) {
              if (date != null) {
                timedValue = new TimedValue(date, null);
              }
            }
            data.get(i-1).getValues().add(timedValue);
          }
        }
      }
    } finally {
      if (reader != null) {
        try {
          // A failure on close is only logged, so the data already read is still returned.
          reader.close();
        } catch (IOException e) {
          Logger2.setTag("HistoricalPointsContent");
          Logger2.log("Error while closing stream");
          Logger2.setTag("HistoricalPointsContent");
          Logger2.logException(e);
        }
      }
    }

    return data;
  }

  /**
   * Deletes and updates report zero rows, and insert, query and getType return null.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    return false;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  public static class CsvRow {
    public String key;
    public List<TimedValue> values = new ArrayList<>();

    public void addValue(TimedValue value) {
      values.add(value);
    }

    public String getKey() {
      return key;
    }

    public List<TimedValue> getValues() {
      return values;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public void setValues(List<TimedValue> values) {
      this.values = values;
    }
  }

  @Override
  public Map<String, CsvRow> loadHistoricalPoints(AggregationType aggregationType, int hour) throws IOException {
    // hour is divided by 60 before padding, so every value from 120 to 179 selects the same file.
    String fileDate = CertificateStore.zeroPad(hour / 60);
    String file = SeriesPrefixes.TREND + "_" + aggregationType + "_" + fileDate + ".csv";

    List<CsvRow> data = readCsv(file);
    Map<String, CsvRow> result = new HashMap<>(data.size());
    for (CsvRow row: data) {
      // If a column key repeats, the later column wins, because HashMap.put overwrites.
      result.put(row.getKey(), row);
    }

    return result;
  }

  @Override
  public Map<String, TimedValue> loadPointGroups(AggregationType aggregationType, int hour) throws IOException {
    String fileDate = CertificateStore.zeroPad(hour / 60);
    String file = SeriesPrefixes.VALUE + "_" + aggregationType + "_" + fileDate + ".csv";

    List<CsvRow> data = readCsv(file);
    Map<String, TimedValue> result = new HashMap<>(data.size());
    for (CsvRow row: data) {
      // Only the first value of each column is kept. Columns without any value are skipped.
      if (!row.getValues().isEmpty()) {
        result.put(row.getKey(), row.getValues().get(0));
      }
    }

    return result;
  }
}
