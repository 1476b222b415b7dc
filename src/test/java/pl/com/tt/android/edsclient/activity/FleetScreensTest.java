/*
 * Robolectric tests that run the fleet chooser, the fleet map (MapActivity2) and the
 * FleetNodeActivity dashboards against a StandInServer. Most tests first call modelAccount, which
 * logs in, hands the controller an engineer's credentials, downloads and imports the Plant model
 * and stores the default profile. The screens then bind to a points service and to an
 * AlarmsServiceImpl whose binder alarmsService registers, and each test destroys both services
 * after taking its screen down. The values the server reports come from standin.value.* system
 * properties set per test, which closeStores clears after every test together with the stores.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.account.AccountUtils;
import app.bookmarks.FleetNodeFragment;
import app.di.AppModule;
import app.dialog.FunctionTimeDialog;
import app.loaders.DownloadUnzipLoader;
import model.AggregationType;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.overlay.FleetNodeOverlay;
import app.sync2.DefaultProfileTask;
import app.sync2.NodeImportTask;
import dashboard.widgets.DashboardContract;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.amazingview.MapFleetNodeViewImage;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import standin.StandInServer;

/** The fleet chooser and the fleet map of the stand-in's model, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetScreensTest {

    /**
     * Robolectric's application; alarmsService registers its service binding on it, the map test
     * changes its unbind behaviour, and the tests read files and strings through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeStores() {
        // Runs after every test, pass or fail, so stores opened by one test do not carry into the
        // next.
        StoreFixtures.closeStores();
        // System properties are JVM-wide, so each value or request delay set for StandInServer is
        // cleared here; otherwise it would leak into later tests.
        System.clearProperty("standin.value.BLR_PRESS");
        System.clearProperty("standin.value.FEED_FLOW");
        System.clearProperty("standin.value.GEN_POWER");
        System.clearProperty("standin.value.TANK_LEVEL");
        System.clearProperty("standin.requestMillis");
    }

    @Test
    public void theChooserListsTheMapsAndTheLiveSelectionPoints() throws Exception {
        // The try-with-resources closes the server even when an assertion fails partway.
        try (StandInServer standIn = StandInServer.start(0)) {
            modelAccount(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            // The alarms binder is registered before the activity is built, so the screen's
            // bindService finds it during setup.
            AlarmsServiceImpl alarms = alarmsService();
            // setup() runs create, start and resume; the chooser's list fills from polls
            // afterwards, so its rows are awaited and not read at once.
            ActivityController<FleetChooserActivity> controller = Robolectric.buildActivity(FleetChooserActivity.class).setup();
            FleetChooserActivity chooser = controller.get();
            ListView list = chooser.findViewById(R.id.fleetChooserList);

            // Two rows plus a non-empty value in row 0 show that the live values have arrived, not
            // just that the points are listed.
            assertTrue(awaitPolls(() -> list.getCount() == 2 && !text(list, 0, R.id.pointValue).isEmpty()));
            assertEquals("Generator power", text(list, 0, R.id.pointName));
            assertEquals("MW", text(list, 0, R.id.pointUnit));
            assertEquals("Steam temperature", text(list, 1, R.id.pointName));
            // The ViewPager has one page per map; the Plant model yields a single page titled
            // Plant.
            ViewPager maps = chooser.findViewById(R.id.activity_fleet);
            assertEquals(1, maps.getAdapter().getCount());
            assertEquals("Plant", maps.getAdapter().getPageTitle(0));

            // The screen is taken down before the services are destroyed, the order every test
            // here keeps.
            controller.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    @Test
    public void theChoosersAlarmsPollStartsWithNoModelStored() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            // Only the login is done, with no model import, which is the case this test covers.
            PointScreens.loggedIn(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            AlarmsServiceImpl alarms = alarmsService();
            ActivityController<FleetChooserActivity> controller = Robolectric.buildActivity(FleetChooserActivity.class).setup();

            // no model settings: the poll runs at the points service's 10 s
            assertTrue(PointScreens.await(() -> alarms.scheduledTask != null && alarms.scheduledTask.getDelay(TimeUnit.SECONDS) > 5));
            // The first await requires a delay above 5 s and this check at most 10 s, which pins
            // the alarms schedule to the 10 s period.
            assertTrue(alarms.scheduledTask.getDelay(TimeUnit.SECONDS) <= 10);

            controller.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    @Test
    public void aNodeWithAPointInAlarmShowsItAndATapOpensTheNode() throws Exception {
        // the water tank's level (shown on the map) 1 m above its high limit, the turbine's points in
        // range: the alarms are asked by the nodes' technological groups
        System.setProperty("standin.value.TANK_LEVEL", "6");
        // TANK_LEVEL 6 puts the water tank above its limit and GEN_POWER 360 keeps the turbine in
        // range, so only Water should show an alarm.
        System.setProperty("standin.value.GEN_POWER", "360");
        try (StandInServer standIn = StandInServer.start(0)) {
            modelAccount(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            AlarmsServiceImpl alarms = alarmsService();
            // as on a device, the screen's unbinding does not call its connections' onServiceDisconnected
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
            // the user leaves the map for a moment while its image loads (the load waits behind this
            // task until the user is back), and the map then shows its nodes
            CountDownLatch back = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs one task at a time, so this blocking task holds back the map
            // image's load until the latch is counted down after the screen resumes.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    back.await();
                } catch (InterruptedException ignored) {
                }
            });
            ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class,
                    new MapActivity2.MapActivity2Intent(app, "Plant", 0)).setup();
            MapActivity2 map = controller.get();
            // A set mapImageTask shows the image load has been queued, so the pause and resume
            // below happen while it still waits.
            assertTrue(PointScreens.await(() -> map.mapImageTask != null));
            // Pause, stop, start and resume mimic the user leaving and returning while the load is
            // held; the nodes are then checked to appear all the same.
            controller.pause().stop().start().resume();
            // Releasing the latch lets the queued image load run.
            back.countDown();
            // Three or more regions show the nodes were placed on the map.
            assertTrue(PointScreens.await(() -> map.mapView.getRegions().size() >= 3));

            // the nodes shown are the range pager's (a reload of the node puts new ones on the map)
            assertTrue(awaitPolls(() -> inAlarm(map, "Water")));
            assertFalse(inAlarm(map, "Turbine"));
            // findItem looks up the overlay by node name in the range pager, the same lookup
            // inAlarm makes.
            FleetNodeOverlay water = map.rangePager.findItem("Water");

            // A tap on the overlay starts FleetNodeActivity with the map's name and the tapped
            // node as extras, which the asserts below check.
            water.onClicked();
            Intent node = shadowOf(map).getNextStartedActivity();
            assertEquals(FleetNodeActivity.class.getName(), node.getComponent().getClassName());
            assertEquals("Plant", node.getStringExtra("nodeName"));
            assertEquals("Water", node.getStringExtra("selectedNode"));

            controller.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    /** A graphics archive that keeps its pictures in a folder: each is unpacked where the map reads it. */
    @Test
    public void aPictureInAnArchivesFolderIsUnpackedWhereTheMapReadsIt() throws Exception {
        // An empty ServerDto is enough, since the test only writes the loader's target file and
        // calls unzipAll.
        DownloadUnzipLoader loader = new DownloadUnzipLoader(app, AppModule.connectionController(EdsClientApplication.appComponent),
                new ServerDto(), AccountUtils.wrapPath("Plant"), "graphics_Plant.zip");
        // The archive is written straight to the path the loader would download to, with its one
        // entry inside a pictures folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(loader.getTargetFile()))) {
            zip.putNextEntry(new ZipEntry("pictures/plant.png"));
            // Three bytes, so the length check below shows this entry's data reached the bare file
            // name without its folder.
            zip.write(new byte[]{1, 2, 3});
        }
        loader.unzipAll();
        // the map reads a picture from the app's files, under its name (BitmapLoader.getCachePath)
        assertEquals(3, app.getFileStreamPath("plant.png").length());
    }

    @Test
    public void theNodeDashboardShowsKpiRowsLiveAndHistoricalAndAChildRowOpensTheChild() throws Exception {
        // The boiler pressure and feed flow must later show as 200.00 and 410.00, these values
        // formatted with two decimals.
        System.setProperty("standin.value.BLR_PRESS", "200");
        System.setProperty("standin.value.FEED_FLOW", "410");
        // the historical requests finish at the app's first status poll
        System.setProperty("standin.requestMillis", "100");
        try (StandInServer standIn = StandInServer.start(0)) {
            modelAccount(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            AlarmsServiceImpl alarms = alarmsService();
            // The intent opens the Plant dashboard on the Boiler; page then waits until that page
            // exists with its node data.
            ActivityController<FleetNodeActivity> plant = Robolectric.buildActivity(FleetNodeActivity.class,
                    new FleetNodeActivity.FleetNodeViewIntent(app, "Plant", 1, "Boiler")).setup();
            FleetNodeFragment boiler = page(plant.get(), "Boiler");

            // live: the boiler's KPI rows under the range header, with the stand-in's values
            assertTrue(awaitPolls(() -> value(boiler, "BLR_PRESS.UNIT1@PLANT").equals("200.00")));
            // The first table item is the range header, whose prefix carries the range's name; a
            // point row has its own prefix, here P.
            assertEquals("Process values", boiler.getTableItems().get(0).getPrefix().toString());
            assertEquals("P", boiler.table.getRow("BLR_PRESS.UNIT1@PLANT").getPrefix().toString());
            assertEquals("410.00", value(boiler, "FEED_FLOW.UNIT1@PLANT"));

            // the boiler's child row opens the boiler's dashboard on its child
            boiler.getView().findViewById(R.id.downloadButton).performClick();
            // Robolectric records the started activity without launching it, so its intent is
            // replayed in a new controller once the plant screen is destroyed.
            Intent next = shadowOf(plant.get()).getNextStartedActivity();
            plant.pause().stop().destroy();
            ActivityController<FleetNodeActivity> child = Robolectric.buildActivity(FleetNodeActivity.class, next).setup();
            FleetNodeFragment pump = page(child.get(), "Feed pump A");
            // The child page shows the same feed flow point, so 410.00 confirms it is live there
            // too.
            assertTrue(PointScreens.await(() -> value(pump, "FEED_FLOW.UNIT1@PLANT").equals("410.00")));

            // historical: the function over the time range replaces the live values
            historical(pump);
            // pointsData is set only when the historical download answers, which is delayed by the
            // standin.requestMillis set above.
            assertTrue(PointScreens.await(() -> pump.pointsData != null));
            assertEquals(AggregationType.AVG, pump.pointsData.getSource());
            // The first historical download uses AVG with a count of 3600; the dialog below
            // changes both.
            assertEquals(3600, pump.pointsData.getCount());
            assertEquals(410.0, pump.pointsData.getGroupsByKey().get("FEED_FLOW.UNIT1@PLANT").getValue(), 0.001);
            assertEquals("410.00", value(pump, "FEED_FLOW.UNIT1@PLANT"));
            assertEquals(DashboardTable.Marker.NORMAL, pump.table.getRow("FEED_FLOW.UNIT1@PLANT").getMarker());

            // another function and time range chosen: its values are downloaded
            pump.dateRangeButton.performClick();
            // The dialog fragment is looked up by tag and awaited until its layout is visible,
            // because it is not there right after the click.
            assertTrue(PointScreens.await(() -> functionTime(child.get()) != null
                    && functionTime(child.get()).getView().findViewById(R.id.function_time_dialog_layout).getVisibility() == View.VISIBLE));
            View dialog = functionTime(child.get()).getView();
            ((Spinner) dialog.findViewById(R.id.function_spinner)).setSelection(2);
            ((Spinner) dialog.findViewById(R.id.time_spinner)).setSelection(1);
            // Index 2 of the function spinner and index 1 of the time spinner give the MAX
            // function and the 1 day range asserted below.
            dialog.findViewById(R.id.okButton).performClick();
            // The count turning to 86400 shows the new download has replaced pointsData.
            assertTrue(PointScreens.await(() -> pump.pointsData.getCount() == 86400));
            assertEquals(AggregationType.MAX, pump.pointsData.getSource());
            // The button's text joins function and range with a colon, as MAX:1 day.
            assertEquals("MAX:1 day", pump.dateRangeButton.getText().toString());
            assertEquals("410.00", value(pump, "FEED_FLOW.UNIT1@PLANT"));
            // and kept in the node's settings
            app.eds.provider.ProviderClients clients = new app.eds.provider.ProviderClients(app);
            // getNode for Feed pump A is compared with MAX, so the choice made in the dialog
            // persists after the screen goes.
            assertEquals(AggregationType.MAX, clients.getModelProvider().getNode("Feed pump A"));
            clients.releaseClients();

            child.pause().stop().destroy();

            // the plant's dashboard again, historical on the boiler's page (the turbine's beside it):
            // the boiler's own points, neither the child's kept ones nor the turbine's
            ActivityController<FleetNodeActivity> again = Robolectric.buildActivity(FleetNodeActivity.class,
                    new FleetNodeActivity.FleetNodeViewIntent(app, "Plant", 1, "Boiler")).setup();
            // This page belongs to a fresh screen opened on the Boiler, so its historical values
            // must be the boiler's own.
            FleetNodeFragment page = page(again.get(), "Boiler");
            historical(page);
            assertTrue(PointScreens.await(() -> page.pointsData != null));
            // 200.00 is the boiler pressure, so the values shown are the boiler's and not the
            // child's or the turbine's.
            assertEquals("200.00", value(page, "BLR_PRESS.UNIT1@PLANT"));
            // the server fails the reloaded request (its period ends before it starts): the page says so
            again.get().functionAndTime.setGroupId(-3600);
            // Toasts are cleared first, so lastToast can only return one raised by this reload.
            ShadowToast.reset();
            page.historicalButton.performClick();
            // The latest toast must be the get-values error text, showing that the failed request
            // is reported on screen.
            assertTrue(PointScreens.await(() -> app.getString(R.string.get_values_error_message).equals(PointScreens.lastToast())));
            again.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    @Test
    public void theExportBuildsAReportOfTheTableValues() throws Exception {
        System.setProperty("standin.value.BLR_PRESS", "200");
        try (StandInServer standIn = StandInServer.start(0)) {
            modelAccount(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            AlarmsServiceImpl alarms = alarmsService();
            ActivityController<FleetNodeActivity> controller = Robolectric.buildActivity(FleetNodeActivity.class,
                    new FleetNodeActivity.FleetNodeViewIntent(app, "Plant", 1, "Boiler")).setup();
            FleetNodeFragment boiler = page(controller.get(), "Boiler");
            assertTrue(awaitPolls(() -> value(boiler, "BLR_PRESS.UNIT1@PLANT").equals("200.00")));

            // show_details starts a chooser whose wrapped share intent is under EXTRA_INTENT; the
            // report text is read from that inner intent.
            shadowOf(controller.get()).clickMenuItem(R.id.show_details);
            // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
            assertTrue(PointScreens.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
            Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String report = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
            // the table's rows under their range, each its label, value (quality mark) and unit
            assertTrue(report, report.contains("Process values"));
            // P, 200.00, G and bar are the row's label, value, quality mark and unit, joined by
            // single spaces.
            assertTrue(report, report.contains("P 200.00 G bar"));

            controller.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    @Test
    public void theNodeMenuOpensTheNodesEvents() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            modelAccount(standIn);
            PointsServiceImpl points = PointScreens.pointsService();
            AlarmsServiceImpl alarms = alarmsService();
            ActivityController<FleetNodeActivity> controller = Robolectric.buildActivity(FleetNodeActivity.class,
                    new FleetNodeActivity.FleetNodeViewIntent(app, "Plant", 1, "Turbine")).setup();
            // The result is unused; the call only waits until the Turbine page is built before the
            // menu is used.
            page(controller.get(), "Turbine");

            shadowOf(controller.get()).clickMenuItem(R.id.menuShowEvents);
            Intent events = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
            // The events screen receives a list with the single group id 2 for the Turbine node.
            assertEquals(Arrays.asList(2), events.getIntegerArrayListExtra("INTENT_EXTRA_TG"));
            controller.pause().stop().destroy();
            points.onDestroy();
            alarms.onDestroy();
        }
    }

    /** The page of the node once its table is built. */
    private static FleetNodeFragment page(FleetNodeActivity screen, String node) throws InterruptedException {
        // The await repeats until the node's page exists and its nodeData is set; find is called
        // twice because the first check can fail before the page is added.
        assertTrue(PointScreens.await(() -> find(screen, node) != null && find(screen, node).nodeData != null));
        return find(screen, node);
    }

    /** Historical chosen in the page's mode dialog. */
    private static void historical(FleetNodeFragment page) {
        // performClick shows the mode dialog; idling the main looper lets it appear before
        // getLatestDialog is read, and position 1 is then picked.
        page.modeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    }

    private static FunctionTimeDialog functionTime(FleetNodeActivity screen) {
        // Returns null until the dialog fragment is added under this tag.
        return (FunctionTimeDialog) screen.getSupportFragmentManager().findFragmentByTag("downloadFunctionTypeDialog");
    }

    private static FleetNodeFragment find(FleetNodeActivity screen, String node) {
        // screen.fragments is searched by title; a node with no page gives null, which page treats
        // as not ready.
        for (DashboardContract page : screen.fragments) {
            if (node.equals(page.getTitle())) {
                return (FleetNodeFragment) page;
            }
        }
        return null;
    }

    private static String value(FleetNodeFragment page, String key) {
        DashboardTable.TableRow2 row = page.table.getRow(key);
        // A missing row or an unformatted value gives an empty string, so the awaited equals
        // checks stay false instead of throwing.
        return row == null || row.getFormattedValue() == null ? "" : row.getFormattedValue();
    }

    /** The engineer logged in to the stand-in with its model imported and the defaults a login stores. */
    static ServerDto modelAccount(StandInServer standIn) {
        Application app = RuntimeEnvironment.getApplication();
        // loggedIn stores the server and the session; the rest of this method builds on that
        // server.
        ServerDto server = PointScreens.loggedIn(standIn);
        // the account's name, under which a login keeps the node settings
        EdsClientApplication.setLastTag("plant");
        // the engineer sees every group of the plant (the operator not the turbine's)
        CredentialDto engineer = new CredentialDto();
        engineer.setLogin("engineer");
        engineer.setPassword("engineer1");
        // The engineer's login is handed to the connection controller for this server before the
        // model is downloaded.
        AppModule.connectionController(EdsClientApplication.appComponent).putTempCredentials(server, engineer);
        // the model account's model, as its login downloads it
        assertTrue(new DownloadUnzipLoader(app, AppModule.connectionController(EdsClientApplication.appComponent), server,
                AccountUtils.wrapPath("Plant"), "model_Plant.zip").loadInBackground().isSuccess());
        // NodeImportTask is run synchronously on the test thread, doInBackground then
        // onPostExecute, instead of on an executor.
        NodeImportTask task = new NodeImportTask(new Imports(), app, String.valueOf(server.getId()));
        task.onPostExecute(task.doInBackground());
        // DefaultProfileTask also runs synchronously, and its result must report success.
        assertTrue(new DefaultProfileTask(app, PointScreens.CONFIGURATION_ID, null).doInBackground().isSuccess());
        return server;
    }

    /** Waits past two polls at the model's 10 s interval. */
    private static boolean awaitPolls(BooleanSupplier condition) throws InterruptedException {
        // Each PointScreens.await is one wait; the || stops at the first that succeeds, so the
        // condition gets up to three waits in all.
        return PointScreens.await(condition) || PointScreens.await(condition) || PointScreens.await(condition);
    }

    /** The alarms service the screens bind to, beside the points service. */
    private AlarmsServiceImpl alarmsService() {
        // The service is built and created by Robolectric, and its binder is registered for this
        // exact intent, so a bindService call with an intent for AlarmsServiceImpl receives it.
        AlarmsServiceImpl service = Robolectric.buildService(AlarmsServiceImpl.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AlarmsServiceImpl.class),
                new ComponentName(app, AlarmsServiceImpl.class), service.onBind(null));
        return service;
    }

    private static boolean inAlarm(MapActivity2 map, String node) {
        FleetNodeOverlay overlay = map.rangePager.findItem(node);
        // An absent overlay counts as not in alarm; otherwise the alarm flag of the node's image
        // view is read.
        return overlay != null && ((MapFleetNodeViewImage) overlay.fleetNode.findViewById(R.id.mapfleetNodeView)).alarm;
    }

    private static String text(ListView list, int row, int id) {
        // Each call has the adapter build a fresh row view, so it reads what the adapter would
        // show now.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Import listener for modelAccount: files are opened from the app's private files, and any
     * import error fails the test at once.
     */
    private static class Imports implements NodeImportTask.ImportListener {
        @Override
        public FileInputStream openFile(String fileName) throws FileNotFoundException {
            return RuntimeEnvironment.getApplication().openFileInput(fileName);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Exception ex, String extra) {
            // Throwing AssertionError turns an import failure into a test failure, with the extra
            // text as the message.
            throw new AssertionError(extra, ex);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart() {
        }
    }
}
