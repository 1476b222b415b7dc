/*
 * Reads the app's log files from external storage, parses them into entries and keeps one shared
 * FilteredLogs cache with an index window for display. getInstance builds the cache on the first
 * call or when reload is true. It reads at most two of the files loadLogFile lists and sets the
 * window to the last 50 lines. FilteredLogs holds all parsed entries plus a filtered copy;
 * applyFilter rebuilds that copy from a PermissionState and resets the window to its last 50
 * entries. freeResource drops the cache, so the next getInstance call reads the files again.
 */
package pl.com.tt.android.edsclient.feature.logs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import app.logs.LogEntry;
import app.logs.LogLevel;
import app.logs.Logs;
import app.logs.PermissionState;

import parser.LogParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class LoadedLogsHolder {

  /**
   * The single shared cache; it is null until the first getInstance call and after freeResource.
   */
  private static FilteredLogs logsListWithState;

  public static final String USING_LOGGING_CONSOLE = "USING_LOGGING_CONSOLE";

  private LoadedLogsHolder() {
  }

  public static void freeResource(){
    logsListWithState=null;
  }

  public static FilteredLogs getInstance(boolean reload) throws FileNotFoundException {
    if(logsListWithState == null || reload) {
      List<String> logLines = getLogLines(loadLogFile());
      // The window counts raw lines: 120 lines gives from 70 to 120, and 30 lines gives from 0 to
      // 30.
      logsListWithState = new FilteredLogs(logLines, Math.max(logLines.size() - 50, 0), logLines.size());
    }
    return logsListWithState;
  }

  private static List<String> getLogLines(File[] logsList) throws FileNotFoundException {
    List<String> logLines = new ArrayList<>();
    // listFiles returns null when the directory is missing, and then the result is an empty list.
    if(logsList != null) {
      // Reads index 1 and then index 0 when there are at least two files; for example, five files
      // read only [1] then [0]. listFiles guarantees no particular order.
      for (int i = Math.min(2, logsList.length); --i >= 0; ) {
        // A missing file throws FileNotFoundException, which propagates out of getInstance.
        Scanner scanner = new Scanner(logsList[i]);
        while (scanner.hasNext()) {
          logLines.add(scanner.nextLine());
        }
        scanner.close();
      }
    }
    return logLines;
  }

  public static boolean isUsingLoggingConsole(Context context){
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults to true when the preference was never saved.
    return prefs.getBoolean(USING_LOGGING_CONSOLE, true);
  }

  public static File[] loadLogFile() {
    String logPath = Environment.getExternalStorageDirectory()
        + File.separator + "Android"
        + File.separator + "data"
        + File.separator + "pl.com.tt.android.edsclient"
        + File.separator + "logs";
    File logsDir = new File(logPath);
    return logsDir.listFiles();
  }


  public static class FilteredLogs {

    public Logs filteredLines;
    public final Logs allLines;
    public int fromIndex;
    public int toIndex;

    public FilteredLogs(List<String> lines, int fromIndex, int toIndex) {
      this.allLines = LogParser.parse(lines);
      this.filteredLines = allLines.copy();
      // A negative start is clamped to 0; toIndex is stored unchecked.
      this.fromIndex = fromIndex < 0 ? 0 : fromIndex;
      this.toIndex = toIndex;
    }

    public void applyFilter(@NonNull final PermissionState filter){
      // Entries with no lines are dropped before the filter runs.
      filteredLines = new Logs(stream.Stream.of(allLines.getLogs())
          .filter(FilteredLogs::hasLines)
          .filter(e -> matchesFilter(filter, e)).toList());
      // The window resets to the last 50 filtered entries: 200 entries gives 150 to 200, and 30
      // entries gives 0 to 30.
      fromIndex = filteredLines.getLogs().size() - 50 < 0 ? 0 : filteredLines.getLogs().size() - 50;
      toIndex = filteredLines.getLogs().size();
    }

    public static boolean hasLines(LogEntry entry) {
      return !entry.getLines().isEmpty();
    }

    /**
     * An entry passes only if all four conditions hold. With a null title it never passes, because
     * hasMatchingString stays false.
     */
    public static boolean matchesFilter(PermissionState filter, LogEntry next) {
      String title = filter.title.get();
      boolean hasMatchingString = false;
      if (title != null) {
        for (String line : next.getLines()) {
          // The title is matched as a case-insensitive substring of any line, so an empty title
          // matches every entry.
          if (line.toLowerCase().contains(title.toLowerCase())) {
            hasMatchingString = true;
            break;
          }
        }
      }
      LogLevel logLevel = next.getLevel();
      // Each of the five flags admits exactly one log level, for example the wifi flag admits
      // DEBUG.
      boolean permLevelMatches = (filter.isWifi() && logLevel.equals(LogLevel.DEBUG)) || (filter.isBluetooth() && logLevel.equals(LogLevel.VERBOSE))
        || (filter.isLocation() && logLevel.equals(LogLevel.INFO)) || (filter.isCamera() && logLevel.equals(LogLevel.WARN))
        || (filter.isMicrophone() && logLevel.equals(LogLevel.ERROR));
      // The notifications flag admits entries without a server, and the storage flag admits
      // entries with one.
      boolean permStateMatches = (filter.isNotifications() && next.getServer() == null) || (filter.isStorage() && next.getServer() != null);
      boolean anyServerMessageMatches = filter.isNotifications() && next.getServer() == null;
      // When the notifications flag is off, or the entry has a server, an enabled item must name
      // the entry's server.
      if (!anyServerMessageMatches) {
        // Otherwise an enabled item has to match the entry's server
        for (PermissionState.SelectableItem item : filter.items) {
          // A null enabled value counts as disabled.
          Boolean enabled = item.enabled.get();
          if (enabled != null && enabled && item.getSetting().equals(next.getServer())) {
            anyServerMessageMatches = true;
            break;
          }
        }
      }
      return hasMatchingString && permLevelMatches && permStateMatches && anyServerMessageMatches;
    }

    public Logs getFilteredLines() {
      return filteredLines;
    }

    public Logs getAllLines(){
      return allLines;
    }

    public int getToIndex() {
      return toIndex;
    }

    public int getFromIndex() {
      return fromIndex;
    }

    /**
     * Neither setter clamps or checks its value against the list size.
     */
    public void setToIndex(int toIndex) {
      this.toIndex = toIndex;
    }

    public void setFromIndex(int fromIndex) {
      this.fromIndex = fromIndex;
    }

  }
}
