/*
 * Holds one log record with its date, tag, level, message, raw lines, joined text and an optional
 * server. A record is made by filling a LogEntryBuilder through its chained setters, or by copying
 * an existing entry into one, and then calling build(). build() hands the builder to the LogEntry
 * constructor, which reads each value through the builder's static getters. The constructor
 * computes text once from the lines, so text does not follow later changes to that list. The
 * fields are final but hold the builder's references as they are.
 */
package app.logs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LogEntry implements Serializable {
    @NonNull
    public final String message;
    @NonNull
    public final Date date;
    @NonNull
    public final List<String> lines;
    @NonNull
    public final String text;
    @Nullable
    public final Server server;
    @NonNull
    public final LogLevel level;
    @NonNull
    public final String tag;

    /**
     * No value is checked here, so a field the builder never set arrives as null despite its
     * annotation. lines is the builder's own List object, not a copy.
     */
    public LogEntry(LogEntryBuilder builder) {
        super();
        this.date = LogEntryBuilder.getDate(builder);
        this.server = LogEntryBuilder.getServer(builder);
        this.tag = LogEntryBuilder.getTag(builder);
        this.level = LogEntryBuilder.getLevel(builder);
        this.lines = LogEntryBuilder.getLines(builder);
        this.message = LogEntryBuilder.getMessage(builder);
        // lines joined with a newline
        this.text = (String) stream.Stream.of(LogEntryBuilder.getLines(builder)).collect(stream.Collectors.joining("\n"));
    }

    @NonNull
    public String getTag() {
        return this.tag;
    }

    @NonNull
    public String getMessage() {
        return this.message;
    }

    @NonNull
    public Date getDate() {
        return this.date;
    }

    @NonNull
    public List<String> getLines() {
        return this.lines;
    }

    @NonNull
    public String getText() {
        return this.text;
    }

    @Nullable
    public Server getServer() {
        return this.server;
    }

    @NonNull
    public LogLevel getLevel() {
        return this.level;
    }

    public static final class LogEntryBuilder {
        /**
         * Has no setter; it is filled only by assigning this public field or by the copy
         * constructor.
         */
        public String tag;
        public String message;
        public Date date;
        public List<String> lines;
        public Server server;
        public LogLevel level;

        public static String getTag(LogEntryBuilder x) {
            return x.tag;
        }

        public static String getMessage(LogEntryBuilder x) {
            return x.message;
        }

        public static Date getDate(LogEntryBuilder x) {
            return x.date;
        }

        public static List getLines(LogEntryBuilder x) {
            return x.lines;
        }

        public static Server getServer(LogEntryBuilder x) {
            return x.server;
        }

        public static LogLevel getLevel(LogEntryBuilder x) {
            return x.level;
        }

        public LogEntryBuilder() {
        }

        /**
         * Each call creates a new entry from the builder's current values, so one builder can
         * produce several entries.
         */
        public LogEntry build() {
            return new LogEntry(this);
        }

        public LogEntryBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LogEntryBuilder setDate(Date date) {
            this.date = date;
            return this;
        }

        public LogEntryBuilder setLines(List<String> lines) {
            this.lines = lines;
            return this;
        }

        public LogEntryBuilder setServer(Server server) {
            this.server = server;
            return this;
        }

        public LogEntryBuilder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        /**
         * Copies references, not contents: a builder made from an entry shares that entry's date,
         * lines list and server.
         */
        public LogEntryBuilder(LogEntry entry) {
            super();
            this.date = entry.getDate();
            this.server = entry.getServer();
            this.tag = entry.getTag();
            this.level = entry.getLevel();
            this.lines = entry.getLines();
            this.message = entry.getMessage();
        }
    }
}
