package pl.com.tt.android.edsclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import standin.StandInServer;

/**
 * Starts the app (README, "Starting the app"), not a test: its main runs the launcher under
 * Robolectric, follows it to the screen it opens, prints the texts each screen shows and, on x86,
 * draws the last one into target/start-screen.png with Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws IOException {
        String arch = System.getProperty("os.arch");
        // Native graphics is only chosen on amd64 or x86_64. It must be set before JUnitCore
        // starts the Robolectric runner, and the same check in start decides whether drawing is
        // attempted.
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // The stand-in server (stubs/) on the port that conf.properties gives the default server.
        StandInServer server = StandInServer.start(AppConfig.getServerDefaultPort());
        // Running the class through JUnitCore gives start its Robolectric environment, which a
        // direct call from main would not have.
        Result result = JUnitCore.runClasses(StartApp.class);
        // The server is closed before the failures are printed, and the exit code is 0 only when
        // the run had no failures.
        server.close();
        result.getFailures().forEach(failure -> System.out.println(failure.getMessage()));
        // Robolectric leaves its main and background threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The first intent has no component; it serves only to find the launcher through the
        // package manager query, and get(0) throws if no launcher is declared.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        String launcher = launchers.get(0).activityInfo.name;
        Activity screen = null;
        while (intent != null) {
            // Only the first, component-less intent falls back to the launcher name; every later
            // intent names its own target class.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launcher;
            Class<? extends Activity> type;
            try {
                // asSubclass throws ClassCastException when the named class is not an Activity.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + ": not in the build yet (README: files left out of the build)");
                break;
            }
            // setup drives the activity through create, start and resume, so the texts printed
            // next are those of the resumed screen.
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== " + name);
            printTexts(screen.getWindow().getDecorView());
            // The loop ends when a screen starts nothing within the wait, which leaves screen
            // pointing at the last one opened.
            intent = nextStarted(screen);
        }
        String arch = System.getProperty("os.arch");
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. The target directory must already
            // exist for the FileOutputStream to open.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/start-screen.png");
        }
    }

    /** The screen the activity opens within 20 s (the splash waits, then loads in the background), or null. */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s wait. Each round idles the main looper first, so
        // posted or delayed work runs before the check.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent it returns, so each started screen is
            // reported only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // GONE or INVISIBLE containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first pre-order: a view's own non-empty text comes before its
        // children's, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
