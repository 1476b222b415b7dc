/*
 * Turns raw log lines into Logs in one pass. An entry opens at each line ENTRY matches, and every
 * line, header included, is copied into the open entry until the next header. newEntry splits the
 * header's message into tag and text, pulls an optional server prefix out of the text and parses
 * the timestamp.
 */
package parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logs.LogEntry;
import app.logs.LogLevel;
import app.logs.Logs;
import app.logs.Server;

/**
 * Reads the lines of the log files back into entries. LogbackConfig writes each entry as
 * "%d %-5level %msg%n", the message as "tag - text" (EdsLogTree), and a text about a server
 * starts with "[name scheme://address:port]" (ServerUrlFormatter). A line that does not start with
 * a date (a stack trace) belongs to the entry above it; lines above the first entry are dropped.
 */
public final class LogParser {

    /**
     * Groups: timestamp with comma-separated milliseconds, one word of level, then the rest;
     * matches() must cover the whole line.
     */
    private static final Pattern ENTRY = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},\\d{3}) (\\w+)\\s+(.*)$");
    private static final Pattern SERVER = Pattern.compile("^\\[(.*) \\w+://([^:\\]]*):([^\\]]*)\\]");

    private LogParser() {
    }

    public static Logs parse(List<String> lines) {
        List<LogEntry> entries = new ArrayList<>();
        LogEntry.LogEntryBuilder current = null;
        for (String line : lines) {
            Matcher matcher = ENTRY.matcher(line);
            if (matcher.matches()) {
                if (current != null) {
                    entries.add(current.build());
                }
                current = newEntry(matcher.group(1), matcher.group(2), matcher.group(3));
            }
            if (current != null) {
                // Runs after a new header too, so each entry's lines start with its header line.
                current.lines.add(line);
            }
        }
        // Flushes the last entry; empty input, or input with no header, gives an empty Logs.
        if (current != null) {
            entries.add(current.build());
        }
        return new Logs(entries);
    }

    private static LogEntry.LogEntryBuilder newEntry(String date, String level, String msg) {
        LogEntry.LogEntryBuilder builder = new LogEntry.LogEntryBuilder();
        // Only the first " - " splits, so later ones stay in the text; with none the tag is empty
        // and the whole message is the text.
        int separator = msg.indexOf(" - ");
        builder.tag = separator < 0 ? "" : msg.substring(0, separator);
        String text = separator < 0 ? msg : msg.substring(separator + 3);
        Matcher server = SERVER.matcher(text);
        if (server.find()) {
            builder.setServer(new Server.ServerBuilder().setName(server.group(1))
                    .setAddress(server.group(2)).setPort(server.group(3)).build());
        }
        Date parsed;
        try {
            parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US).parse(date);
        } catch (ParseException e) {
            // An unparsable date becomes the epoch instead of stopping the parse.
            parsed = new Date(0);
        }
        return builder.setDate(parsed).setLevel(LogLevel.fromString(level)).setMessage(text)
                .setLines(new ArrayList<>());
    }
}
