/*
 * Waits for the application's log file to exist, logs two messages through Logger2 and waits until
 * they are written, then opens LoggingConsoleActivity and checks its list and its text filter. The
 * send-logs menu item is then tapped, and once the chooser intent is started, the zip written two
 * directories above the log file is opened to find the message in it.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import app.logging.LogbackConfig;
import logging.Logger2;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

/** The logging console shows what the app logged, narrows it by text, and zips the log files to send. */
@RunWith(RobolectricTestRunner.class)
public class LoggingConsoleActivityTest {

    @Test
    public void showsLoggedMessagesFiltersThemAndZipsTheLogFilesToSend() throws Exception {
        // in a process the external storage stays where the log configuration saw it first;
        // Robolectric gives each test a new one
        ShadowEnvironment.setExternalStorageDirectory(
                Paths.get(LogbackConfig.logDirectory).getParent().getParent().getParent().getParent());
        // the application configures the log file off the main thread as it starts
        for (int i = 0; i < 2000 && LoadedLogsHolder.loadLogFile() == null; i++) {
            Thread.sleep(10);
        }
        Logger2.setTag("ConsoleTest");
        Logger2.info("console message %d", 42);
        Logger2.info("another one");
        // Messages reach the file asynchronously, so the file is polled until the last one
        // appears, idling the main looper between reads.
        for (int i = 0; i < 2000 && !logged("another one"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoggingConsoleActivity console = Robolectric.buildActivity(LoggingConsoleActivity.class).setup().get();
        ListView list = console.findViewById(R.id.logs_list);
        // The row text joins the tag and the formatted message, "%d" having become 42.
        assertTrue(texts(list).stream().anyMatch(t -> t.contains("ConsoleTest - console message 42")));

        ((EditText) console.findViewById(R.id.logs_filter)).setText("CONSOLE MESSAGE");
        // each test's application plants its own tree, so one call may be logged more than once here
        assertFalse(texts(list).isEmpty());
        // Every row left contains the first message, so "another one" has been filtered out.
        assertTrue(texts(list).stream().allMatch(t -> t.contains("console message 42")));

        // clickMenuItem returns true only when the screen handled the item.
        assertTrue(shadowOf(console).clickMenuItem(R.id.action_send_logs));
        Intent chooser = null;
        // Zipping runs in the background; the loop polls until the screen starts the chooser, up
        // to about 20 seconds.
        for (int i = 0; i < 2000 && chooser == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(console).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The zip is expected as "EDSLogs.zip" two directories above the first log file, and to
        // hold that file as "EDSLog.log".
        File zip = new File(LoadedLogsHolder.loadLogFile()[0].getParentFile().getParentFile(), "EDSLogs.zip");
        try (ZipFile archive = new ZipFile(zip)) {
            assertTrue(new String(archive.getInputStream(archive.getEntry("EDSLog.log")).readAllBytes())
                    .contains("console message 42"));
        }
    }

    private static boolean logged(String text) throws Exception {
        File[] files = LoadedLogsHolder.loadLogFile();
        // False while no log file exists or the list is empty; only the first file is read.
        return files != null && files.length > 0 && new String(Files.readAllBytes(files[0].toPath())).contains(text);
    }

    private static List<String> texts(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's text is its item's String.valueOf, so a null item shows as "null".
            texts.add(String.valueOf(adapter.getItem(i)));
        }
        return texts;
    }
}
