package app.logs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import stream.Stream;

/** A log entry's text is its lines joined by the tree's Stream copy; the log filter uses the same Stream. */
public class LogEntryTest {

    @Test
    public void textJoinsLinesWithNewlines() {
        assertEquals("first\nsecond", new LogEntry.LogEntryBuilder()
                .setLines(Arrays.asList("first", "second")).build().getText());
        assertEquals("", new LogEntry.LogEntryBuilder()
                .setLines(Collections.<String>emptyList()).build().getText());
    }

    @Test
    public void filtersChainAndKeepOrder() {
        assertEquals(Arrays.asList("bb", "dd"), Stream.of(Arrays.asList("a", "bb", "ccc", "dd"))
                .filter(s -> s.length() > 1).filter(s -> s.length() < 3).toList());
    }
}
