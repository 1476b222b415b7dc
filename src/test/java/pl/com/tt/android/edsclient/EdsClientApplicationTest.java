package pl.com.tt.android.edsclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.di.AppComponent;

import dagger.android.AndroidInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application the manifest names builds its component, and injection requests reach it. */
@RunWith(RobolectricTestRunner.class)
public class EdsClientApplicationTest {

    @Test
    public void startBuildsTheComponentThatInjectionReachesAndLogoutRebuildsIt() {
        EdsClientApplication app = (EdsClientApplication) RuntimeEnvironment.getApplication();
        AppComponent atStart = EdsClientApplication.appComponent;
        assertNotNull(atStart);

        // An activity's request goes through the application to the component's dispatcher, which
        // names the class it has no subcomponent bound for.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IllegalArgumentException unbound = assertThrows(IllegalArgumentException.class,
                () -> AndroidInjection.inject(activity));
        assertTrue(unbound.getMessage(), unbound.getMessage().contains("No injector factory bound for Class<android.app.Activity>"));

        app.initComponent();
        assertNotSame(atStart, EdsClientApplication.appComponent);
    }
}
