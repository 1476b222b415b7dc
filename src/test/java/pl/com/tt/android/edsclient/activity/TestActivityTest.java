package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.overlay.MapImage;
import app.report.AppUtils;
import app.report.BitmapLoader;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The region-map test screen loads the model's first map into its map view and offers the sample e-mail. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void closeStores() {
        // Closes the stores that modelAccount opened, so the next test starts with fresh ones.
        StoreFixtures.closeStores();
    }

    @Test
    public void theScreenShowsTheFirstMapOfTheModel() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            FleetScreensTest.modelAccount(standIn);
            // the stand-in model's map "Plant" has the background "plant", here in the image cache
            String path = BitmapLoader.getInstance(RuntimeEnvironment.getApplication()).getCachePath(AppUtils.modelKey("plant"));
            // The 40×30 size is the value checked through getMapSize below; it proves the map came
            // from this file.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(path));

            ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
            TestActivity screen = controller.get();
            // PointScreens.await polls the condition and returns whether it came true, so a map
            // that never loads fails the assertTrue.
            assertTrue(PointScreens.await(() -> screen.mapView.getAdapter() != null));
            assertEquals(path, screen.filePath);
            assertArrayEquals(new int[]{40, 30}, ((MapImage) screen.mapView.getAdapter()).getMapSize());

            // the button offers the sample HTML e-mail
            screen.findViewById(R.id.email_button).performClick();
            // The started intent is a chooser, and the actual send intent travels inside it as
            // EXTRA_INTENT.
            Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("text/html", mail.getType());
            assertArrayEquals(new String[]{"tester@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

            controller.pause().stop().destroy();
        }
    }
}
