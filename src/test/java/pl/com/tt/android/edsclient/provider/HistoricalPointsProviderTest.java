/*
 * Writes two CSV files into the KPIdata_historical folder of the app's files directory and reaches
 * HistoricalPointsProvider through its authority, as ProviderClients would. loadHistoricalPoints
 * returns one CsvRow of timed values per column, while loadPointGroups returns one TimedValue per
 * column. The AggregationType and number passed to each call select which file is read.
 */
package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderClient;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import model.AggregationType;
import points.TimedValue;

/** The historical KPI provider, reached as ProviderClients reaches it, reads the unzipped CSV files. */
@RunWith(RobolectricTestRunner.class)
public class HistoricalPointsProviderTest {

    @Test
    public void readsTheCsvOfTheFunctionAndIntervalByColumn() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "KPIdata_historical");
        // mkdirs creates the folder, which a fresh app's files directory does not have.
        dir.mkdirs();
        write(new File(dir, "trend_AVG_00002.csv"), "time,P1,P2\n1000,1.5,x\n1060,2.5,3\n");
        write(new File(dir, "value_MAX_00001.csv"), "time,P1\n1000,7\n1060,8\n");

        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(HistoricalPointsProvider.authorityPrefix);
        // getLocalContentProvider yields the provider object itself in this process, so its own
        // load methods can be called.
        HistoricalPointsProvider provider = (HistoricalPointsProvider) client.getLocalContentProvider();

        Map<String, HistoricalPointsContentProviderImpl.CsvRow> trends = provider.loadHistoricalPoints(AggregationType.AVG, 125);
        assertEquals(2, trends.get("P1").getValues().size());
        // Index 1 is the second row, time 1060, whose P1 is 2.5.
        assertEquals(2.5, trends.get("P1").getValues().get(1).getValue(), 0);
        // a value that is no number keeps its time and no value
        assertNull(trends.get("P2").getValues().get(0).getValue());

        Map<String, TimedValue> values = provider.loadPointGroups(AggregationType.MAX, 60);
        // The value file holds two rows for P1, and 7 is the first row's value.
        assertEquals(7.0, values.get("P1").getValue(), 0);
        client.close();
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
