/*
 * Wraps a list of log entries and can copy it into a separate list of rebuilt entries.
 */
package app.logs;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Logs implements Serializable {
    @NonNull
    public final List<LogEntry> logs;

    public Logs() {
        this(new ArrayList<LogEntry>());
    }

    @NonNull
    public Logs copy() {
        return new Logs(this);
    }

    @NonNull
    public List<LogEntry> getLogs() {
        return this.logs;
    }

    @Override
    public String toString() {
        return "Logs{" +
                "logs=" + logs +
                '}';
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public Logs(@NonNull List<LogEntry> logs) {
        super();
        this.logs = logs;
    }

    /**
     * Each entry is rebuilt through its builder, giving new LogEntry objects whose dates, line
     * lists and servers are still shared with the source.
     */
    public Logs(@NonNull Logs other) {
        this.logs = new ArrayList<>();
        for (LogEntry entry : other.getLogs()) {
            this.logs.add(new LogEntry.LogEntryBuilder(entry).build());
        }
    }
}
