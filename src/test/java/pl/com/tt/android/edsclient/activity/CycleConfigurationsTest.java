/*
 * Takes one cycle configuration through its whole life on the real stores. The save screen stores
 * it, the list screen shows it, select returns it as a result, edit renames it, and a confirmed
 * delete empties the list. setUp makes AsyncTasks run inline and sets the last tag. tearDown
 * restores both and closes the stores, so no state carries into other tests.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.HistoryEntry;
import model.CycleType;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.RetractedListView;
import pl.com.tt.android.edsclient.provider.StoreFixtures;

/** A cycle configuration is saved, listed, chosen, updated and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CycleConfigurationsTest {

    /**
     * Read when the test instance is created, before setUp replaces the value, so tearDown can put
     * the earlier value back.
     */
    private final String lastTag = EdsClientApplication.getLastTag();

    @Before
    public void setUp() {
        EdsClientApplication.setLastTag("plant");
        // Runnable::run executes each AsyncTask on the calling thread, so a save's work is done
        // when the click returns and idle only has to deliver its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        EdsClientApplication.setLastTag(lastTag);
        ShadowPausedAsyncTask.reset();
        StoreFixtures.closeStores();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills and submits a save screen built from the intent, using the spinner position as the
     * type. The screen finishing is the only check that the save went through.
     */
    private static void save(Intent intent, String name, int type) {
        SaveCycleConfigurationActivity screen = Robolectric.buildActivity(SaveCycleConfigurationActivity.class, intent)
                .setup().get();
        EditText nameField = screen.findViewById(R.id.etName);
        nameField.setText(name);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(type);
        screen.findViewById(R.id.bSave).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    private static ListView list(CycleConfigurationsListActivity screen) {
        // RetractedListView wraps the ListView whose adapter holds the rows.
        return ((RetractedListView) screen.findViewById(R.id.bookmarksList)).getListView();
    }

    private static String rowName(CycleConfigurationsListActivity screen, int row) {
        ListView list = list(screen);
        // getView with a null convertView inflates a fresh row on every call, so the name reflects
        // the adapter's current data even when nothing is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.nameText)).getText().toString();
    }

    @Test
    public void aConfigurationIsSavedListedChosenUpdatedAndDeleted() throws Exception {
        // Three cycle start times 3600 apart, saved with a length of 3600; they must come back
        // unchanged, and in order, as the chosen entry's item ids.
        long[] cycles = {1_700_000_000L, 1_700_003_600L, 1_700_007_200L};
        // Spinner position 1 is what the later assertion expects to read back as
        // CycleType.FIXED_HOUR.
        save(new SaveCycleConfigurationActivity.SaveCycleConfigurationIntent(cycles, 3600, 1_700_000_000L, null, null,
                null, RuntimeEnvironment.getApplication()), "Hourly", 1);

        ActivityController<CycleConfigurationsListActivity> listing = Robolectric.buildActivity(
                CycleConfigurationsListActivity.class, new CycleConfigurationsListActivity.CycleConfigurationsListIntent(
                        RuntimeEnvironment.getApplication())).setup();
        CycleConfigurationsListActivity screen = listing.get();
        idle();
        // idle lets the list's load reach the adapter; exactly the one saved configuration must be
        // listed.
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("Hourly", rowName(screen, 0));

        // choose: the first row is selected
        screen.findViewById(R.id.selectButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HistoryEntry chosen = (HistoryEntry) shadowOf(screen).getResultIntent().getSerializableExtra("CONFIGURATION_KEY");
        assertEquals(CycleType.FIXED_HOUR, chosen.getMode());
        assertEquals(3600, chosen.getLength());
        // getItemIds yields boxed Longs, which are unboxed into a long[] for an element-by-element
        // comparison in order.
        assertArrayEquals(cycles, chosen.getItemIds().stream().mapToLong(Long::longValue).toArray());

        // update: edit opens the save screen for the configuration, filled in
        screen = listing.recreate().get();
        idle();
        shadowOf(screen).clickMenuItem(R.id.action_show_chart);
        // The action_show_chart item is expected to start the edit intent. The test uses that
        // intent both to check the prefilled name and to save again.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        SaveCycleConfigurationActivity editing = Robolectric.buildActivity(SaveCycleConfigurationActivity.class, edit)
                .setup().get();
        assertEquals("Hourly", ((EditText) editing.findViewById(R.id.etName)).getText().toString());
        // Saves through a second screen built from the same edit intent, renaming the
        // configuration to Daily with spinner position 2.
        save(edit, "Daily", 2);
        // Waits up to 500 × 20 ms = 10 s for the list to reload with the renamed row at position
        // 0.
        for (int i = 0; i < 500 && !"Daily".equals(rowName(screen, 0)); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("Daily", rowName(screen, 0));

        // delete, after confirming
        shadowOf(screen).clickMenuItem(R.id.action_show_cycle);
        // The action_show_cycle item asks for confirmation; idle lets the dialog show before the
        // latest dialog's positive button is clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the list reloads on its loader's thread
        for (int i = 0; i < 500 && list(screen).getAdapter().getCount() > 0; i++) {
            idle();
            Thread.sleep(20);
        }
        // After the confirmed delete, the reloaded list must be empty.
        assertEquals(0, list(screen).getAdapter().getCount());
    }
}
