/*
 * Builds DownloaderTestActivity through its full setup and fails if creation throws or the file
 * download info view is missing from its layout.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.android.edsclient.R;

/** The debug download screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTestActivityTest {

    @Test
    public void opens() {
        DownloaderTestActivity screen = Robolectric.buildActivity(DownloaderTestActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.tv_file_download_info));
    }
}
