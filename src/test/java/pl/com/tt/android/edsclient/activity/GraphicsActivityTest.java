/*
 * Robolectric tests of GraphicsActivity against a StandInServer. setUp starts the server, stores a
 * server record and a logged-in account through ProviderClients, and registers a created
 * GraphicsServiceImpl's binder so the screen's bindService reaches it; tearDown takes down the
 * screen, the service, the clients, the server and the stores in that order. Tests open a diagram
 * with open, then wait with awaitShown until the image, the subtitle and the placed active areas
 * have all appeared before they tap areas, navigation buttons, the bookmark or the home graphic
 * menu.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import java.util.function.BooleanSupplier;

import app.base.ConnectionController;
import app.core.AppConfig;
import app.di.AppModule;
import app.diagram.DiagramItemView;
import app.diagram.ListFragment;
import app.diagram2.DiagramExportTask;
import app.dialog.PointsDialog;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.ServerDto;
import app.model.ServerInfoRecord;
import app.overlay.Region;
import app.placeholder.DiagramData;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.HomeGraphicChooserDialog;
import pl.com.tt.android.edsclient.fragment.graphics.GraphicsFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.android.edsclient.services.GraphicsServiceImpl;
import standin.StandInServer;

/** The graphics screen against the stand-in: open, reload on a new tag, active areas, navigation, bookmark. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsActivityTest {

    /**
     * Fields shared by setUp, the tests and tearDown; controller stays null unless a test calls
     * open, which tearDown checks.
     */
    private StandInServer standIn;
    private ServiceController<GraphicsServiceImpl> service;
    private ProviderClients clients;
    private ServerDto server;
    private long account;
    private ActivityController<GraphicsActivity> controller;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        clients = new ProviderClients(app);
        server = StoreFixtures.storedServer(clients, standIn);
        server.setGfxAddress("");
        // account is the stored account's id, used for the trend group and bookmark queries below.
        account = PointScreens.loggedInStored(clients, server);
        // The service the screen binds to: Robolectric hands its binder to bindService.
        service = Robolectric.buildService(GraphicsServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GraphicsServiceImpl.class),
                service.get().onBind(null));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Only tests that opened a screen have a controller to take down.
        if (controller != null) {
            // pausing stops the polling; what it had already fetched is shown before the screen goes
            controller.pause();
            // Fifty 10 ms sleeps, each followed by idling the main looper, give work started
            // before the pause about half a second to post its results.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            controller.stop().destroy();
        }
        // The service is destroyed only after the screen is destroyed.
        service.destroy();
        clients.releaseClients();
        standIn.close();
        StoreFixtures.closeStores();
    }

    private GraphicsActivity open(String source, String file) {
        // GraphicsIntent carries the server, source and file with the main diagram role; setup()
        // runs create, start and resume.
        controller = Robolectric.buildActivity(GraphicsActivity.class, new GraphicsActivity.GraphicsIntent(
                RuntimeEnvironment.getApplication(), server, source, file, null, DiagramData.DIAGRAM_ROLE_MAIN)).setup();
        return controller.get();
    }

    private static GraphicsFragment fragment(GraphicsActivity screen) {
        return (GraphicsFragment) screen.getSupportFragmentManager().findFragmentByTag("graphics_fragment_tag");
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The wait is named in the failure message, so a timeout shows which step stalled.
        assertTrue(what, PointScreens.await(done));
    }

    private static String subtitle(GraphicsActivity screen) {
        // The subtitle reads like overview.dgm on main; awaitShown matches only the file name
        // followed by a space.
        return ((TextView) screen.findViewById(R.id.graphicsSubtitle)).getText().toString();
    }

    /** Waits until the screen shows file with its active areas placed on the image. */
    private static void awaitShown(GraphicsActivity screen, String file) throws InterruptedException {
        GraphicsFragment fragment = fragment(screen);
        // Regions can exist before they are placed, with an infinite X until then, so a finite X
        // on the first region marks the areas as placed on the image.
        await(file + " shown", () -> fragment.adapter != null && fragment.adapter.hasBitmap()
                && subtitle(screen).startsWith(file + " ") && !fragment.graphicsAmazingView.getRegions().isEmpty()
                && !Float.isInfinite(((List<Region>) fragment.graphicsAmazingView.getRegions()).get(0).getX()));
    }

    private static DiagramItemView area(GraphicsActivity screen, ListFragment type, int index) {
        // seen counts only areas of the asked type and is incremented after the compare, so with
        // types POINTS, DIAGRAM, DIAGRAM, index 1 of DIAGRAM returns the third region.
        int seen = 0;
        for (Region region : fragment(screen).graphicsAmazingView.getRegions()) {
            DiagramItemView view = (DiagramItemView) region;
            if (view.getItem().getType() == type && seen++ == index) {
                return view;
            }
        }
        // The failure names the type and index that were not found.
        throw new AssertionError("no " + type + " area " + index);
    }

    /** Waits until the screen shows the overview, then taps its first points area: the list that opens. */
    private static PointsDialog pointsOfTheFirstArea(GraphicsActivity screen) throws InterruptedException {
        awaitShown(screen, "overview.dgm");
        area(screen, ListFragment.POINTS, 0).onClicked();
        // The tap posts the dialog; idling the main looper lets the fragment be added before the
        // tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (PointsDialog) screen.getSupportFragmentManager().findFragmentByTag("POINTS_DIALOG_TAG");
    }

    @Test
    public void aGraphicOpensWithTheServedImageAndANewTagReloadsIt() throws Exception {
        GraphicsActivity screen = open("Plant", "overview.dgm");
        awaitShown(screen, "overview.dgm");
        GraphicsFragment fragment = fragment(screen);

        // the image shown is the one the service polls: the stand-in's image of this diagram
        Bitmap shown = fragment.adapter.getInfo().getBitmap();
        // The reference image is read straight from the service's base URL and diagram id, so its
        // size can be compared with the bitmap shown.
        BufferedImage served = ImageIO.read(new URL(service.get().baseUrl + service.get().diagramId));
        assertEquals(served.getWidth(), shown.getWidth());
        assertEquals(served.getHeight(), shown.getHeight());
        assertEquals("overview.dgm on main", subtitle(screen));

        // the points' values change, the stand-in gives a new tag, and the screen loads the image again
        await("reloaded", () -> fragment.adapter.getInfo().getBitmap() != shown);
        // A different Bitmap instance shows the image was loaded again.
        assertNotSame(shown, fragment.adapter.getInfo().getBitmap());
    }

    @Test
    public void activeAreasOpenThePointsListAndTheDiagramsTheyName() throws InterruptedException {
        GraphicsActivity screen = open("Plant", "overview.dgm");
        PointsDialog points = pointsOfTheFirstArea(screen);
        assertNotNull(points);
        // The first points area of the overview passes eight points to the dialog under
        // points_key.
        assertEquals(8, points.getArguments().getStringArray("points_key").length);
        points.dismiss();

        // the second linked diagram of the overview is the water treatment
        area(screen, ListFragment.DIAGRAM, 1).onClicked();
        awaitShown(screen, "water.dgm");
    }

    /** The user adds a point from an area's list: it lands in the account's default group. */
    @Test
    public void aPointAddedFromAnAreasListLandsInTheDefaultGroup() throws InterruptedException {
        // the account's default group, as the splash makes it
        TrendsContentProvider trends = clients.getTrendsProvider();
        // existsTrend makes sure the default group exists; its timestamp then serves as the group
        // key for getItems.
        trends.existsTrend(account, null, "default");
        long group = trends.getTrendInfo(account, "default").getTimestamp();
        GraphicsActivity screen = open("Plant", "overview.dgm");
        PointsDialog points = pointsOfTheFirstArea(screen);
        ListView rows = ((AlertDialog) points.getDialog()).getListView();
        // Row 0's adapter item is the point's iess string, which the stored items are matched
        // against.
        String iess = (String) rows.getAdapter().getItem(0);

        // getView builds the row, and its select button's click starts the add.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.point_select_button).performClick();
        // The stored items are polled until one has the same iess, since the add does not finish
        // within the click.
        await("added", () -> trends.getItems(group).stream().anyMatch(point -> point.getIess().equals(iess)));
    }

    /** The user adds a point from an area's list and touches outside the list before the add ends. */
    @Test
    public void closingThePointsListWhileAPointIsAddedKeepsTheScreen() throws InterruptedException {
        GraphicsActivity screen = open("Plant", "overview.dgm");
        PointsDialog points = pointsOfTheFirstArea(screen);
        ListView rows = ((AlertDialog) points.getDialog()).getListView();

        // tasks run one at a time: the add waits behind this one until the list is closed
        CountDownLatch closed = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                closed.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The click queues the add, which cannot run yet; the dialog is then cancelled as a touch
        // outside it would.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.point_select_button).performClick();
        points.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the queued add run after the list is gone.
        closed.countDown();

        // A second task on the serial executor runs only after the add, so its countdown shows the
        // add has finished.
        CountDownLatch added = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(added::countDown);
        assertTrue(added.await(10, TimeUnit.SECONDS));
        // Idling again delivers whatever the add posted to the main thread, after which no points
        // dialog may remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("POINTS_DIALOG_TAG"));
    }

    /** A graphic is opened with the account's refresh period, or with the app's when the account has none. */
    @Test
    public void theGraphicIsOpenedWithTheAccountsRefreshPeriod() {
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        // The export task is built once and its request read twice, with different account refresh
        // periods set in between.
        DiagramExportTask open = new DiagramExportTask(RuntimeEnvironment.getApplication(), session, "Plant", "overview.dgm",
                null, null, server, null);
        session.getLoggedConfiguration().getAccountConfig().setGfxRefreshPeriod(5);
        assertEquals(5, open.createRequest().getSeconds());
        // A period of 0 counts as none, so AppConfig's graphics period is used instead.
        session.getLoggedConfiguration().getAccountConfig().setGfxRefreshPeriod(0);
        assertEquals(AppConfig.getGraphicsRefreshPeriod(), open.createRequest().getSeconds());
    }

    @Test
    public void previousNextAndHomeNavigate() throws InterruptedException {
        // The home graphic is set on the server before opening, so the home button has a target.
        server.setHomeGraphicSourceName("Plant");
        server.setHomeGraphicFileName("overview.dgm");
        GraphicsActivity screen = open("Plant", "overview.dgm");
        awaitShown(screen, "overview.dgm");
        GraphicsFragment fragment = fragment(screen);
        // On the first graphic there is nothing to go back to.
        assertFalse(fragment.buttonPrevious.isEnabled());

        // an area the server follows: the boiler, with the overview behind it
        area(screen, ListFragment.INTERNAL, 0).onClicked();
        awaitShown(screen, "boiler.dgm");
        // The buttons' enabled state is awaited, not checked once, after each diagram is shown.
        await("previous enabled", fragment.buttonPrevious::isEnabled);
        fragment.buttonPrevious.performClick();
        awaitShown(screen, "overview.dgm");
        await("next enabled", fragment.buttonNext::isEnabled);
        fragment.buttonNext.performClick();
        awaitShown(screen, "boiler.dgm");

        // home opens the server's home graphic again
        assertTrue(fragment.buttonHome.isEnabled());
        fragment.buttonHome.performClick();
        awaitShown(screen, "overview.dgm");
    }

    @Test
    public void theBookmarkButtonAddsAndRemovesTheBookmark() throws InterruptedException {
        GraphicsActivity screen = open("Plant", "boiler.dgm");
        awaitShown(screen, "boiler.dgm");
        GraphicsFragment fragment = fragment(screen);
        // The selected state of the bookmark button tracks whether the graphic is stored as a
        // range item for this account and server.
        assertFalse(fragment.btnBookmarks.isSelected());

        fragment.btnBookmarks.performClick();
        await("bookmarked", fragment.btnBookmarks::isSelected);
        // The bookmark is stored with the diagram file as its url and the source as its name.
        List<ServerInfoRecord> bookmarks = clients.getModelProvider().getRangeItems(account, server.getId());
        assertEquals(1, bookmarks.size());
        assertEquals("boiler.dgm", bookmarks.get(0).getUrl());
        assertEquals("Plant", bookmarks.get(0).getName());

        fragment.btnBookmarks.performClick();
        await("bookmark removed", () -> !fragment.btnBookmarks.isSelected());
        // The second click removes it, leaving no range items for this account and server.
        assertTrue(clients.getModelProvider().getRangeItems(account, server.getId()).isEmpty());
    }

    @Test
    public void theHomeGraphicIsSetOnTheGraphicAndOpenedThroughTheChooser() throws InterruptedException {
        GraphicsActivity screen = open("Plant", "water.dgm");
        awaitShown(screen, "water.dgm");
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        // The home graphic is checked on the session's logged server object, not on the test's
        // server field.
        ServerDto logged = session.getLoggedServers().iterator().next();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_item_home_graphic));
        await("home graphic set", () -> "water.dgm".equals(logged.getHomeGraphicFileName()));
        assertEquals("Plant", logged.getHomeGraphicSourceName());

        // the home menu's home graphic entry
        GenericModeActivity host = Robolectric.buildActivity(GenericModeActivity.class).setup().get();
        // openHome shows the chooser; idling the main looper lets it be added under the
        // home_graphic tag.
        host.openHome();
        shadowOf(Looper.getMainLooper()).idle();
        HomeGraphicChooserDialog chooser = (HomeGraphicChooserDialog) host.getSupportFragmentManager().findFragmentByTag("home_graphic");
        RecyclerView rows = chooser.rvHomeGraphics;
        // The RecyclerView is measured and laid out by hand at 480 by 800 so that it creates the
        // child views getChildAt returns.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView graphic = rows.getChildAt(0).findViewById(R.id.tvGraphic);
        // Each entry reads as the file, then in, then the source.
        assertEquals("water.dgm in Plant", graphic.getText().toString());

        rows.getChildAt(0).performClick();
        // Tapping the entry starts GraphicsActivity with the file extra and closes the chooser, as
        // the asserts check.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("water.dgm", opened.getStringExtra("file"));
        assertFalse(chooser.getDialog().isShowing());
    }
}
