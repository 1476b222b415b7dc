/*
 * Builds a zip holding one certificate taken from the test resources and one entry that is not a
 * certificate, finds which activity handles a VIEW of that zip, and runs LoadCertificates from the
 * resolved intent. waitFor idles the main looper while polling, because the import and the
 * deletion finish asynchronously. The test then checks the toast naming the refused entry, the
 * files CertificateStore lists, the row shown, and that the row's button deletes the certificate
 * and shows the empty notice.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.report.CertificateStore;
import pl.com.tt.android.edsclient.R;

/** Certificates: a zip of certificate files opened from outside the app is imported, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LoadCertificatesTest {

    /**
     * Up to 2000 polls of 10 ms, about 20 seconds; the final assertion fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aCertificateIsImportedListedAndDeleted() throws Exception {
        File zip = File.createTempFile("certificates", ".zip");
        // The try block closes the zip, writing its directory, before the activity reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream certificate = getClass().getResourceAsStream("/certificates/standin.crt")) {
            out.putNextEntry(new ZipEntry("standin.crt"));
            certificate.transferTo(out);
            out.putNextEntry(new ZipEntry("broken.crt"));
            out.write("not a certificate".getBytes("UTF-8"));
        }
        // the zip opened from outside the app (VIEW of a zip file) reaches the certificates screen
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip");
        // The first activity the package manager resolves for a VIEW of a zip is taken, and must
        // be LoadCertificates, which checks how the app is declared to receive such files.
        ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo;
        assertEquals(LoadCertificates.class.getName(), handler.name);
        LoadCertificates activity = Robolectric.buildActivity(LoadCertificates.class,
                view.setClassName(handler.packageName, handler.name)).setup().get();
        ListView list = activity.findViewById(R.id.statuses_list);
        // A count of 1 means only the valid entry was listed after the import.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // the broken file is refused and named, the certificate kept where the client reads it
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.alert);
        assertEquals(activity.getString(R.string.cert_import_some_fail, "broken.crt"), toast.getText().toString().trim());
        File[] stored = CertificateStore.listCertificates(activity);
        // Comparing one-element arrays checks the single stored name; if the store holds any other
        // number of files, null stands in the array and the assertion fails.
        assertArrayEquals(new String[]{"standin.crt"}, new String[]{stored.length == 1 ? stored[0].getName() : null});
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("standin.crt", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        // Tapping the row's action_download button removes the certificate, after which the list
        // is polled until it is empty.
        row.findViewById(R.id.action_download).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, CertificateStore.listCertificates(activity).length);
        // With no certificates left the empty notice is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyInfo).getVisibility());
    }
}
