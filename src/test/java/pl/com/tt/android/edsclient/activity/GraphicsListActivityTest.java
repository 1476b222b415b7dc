/*
 * Runs GraphicsListActivity under Robolectric against a StandInServer started for each test, with
 * a server and a logged-in account stored through ProviderClients beforehand. Each test opens the
 * screen with open, finds a pager fragment with page, and polls that page's adapter through files
 * until the asynchronous load shows the expected files. filterByName runs the filter screen as its
 * own activity and hands its result back to the list, so the filter is exercised through both
 * screens instead of being set directly. tearDown works in reverse order of setUp: the activity is
 * destroyed before the clients are released and the server and stores are closed.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.bookmarks.GraphicsBookmarkFragment;
import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import app.model.ServerInfo;
import app.model.ServerInfoRecord;
import graphics.GraphicsListFragment;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity;
import pl.com.tt.android.edsclient.fragment.graphics.AbstractGraphicsListFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The graphics list against the stand-in: its files, the filter, a refused pattern, a bookmark deleted. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsListActivityTest {

    private StandInServer standIn;
    private ProviderClients clients;
    private ServerDto server;
    private long account;
    /**
     * Null until a test calls open, so tearDown skips destroying an activity that was never built.
     */
    private ActivityController<GraphicsListActivity> controller;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        clients = new ProviderClients(app);
        // The stored server points at the started StandInServer; account is the id of the
        // logged-in account, under which the bookmark test stores its record.
        server = StoreFixtures.storedServer(clients, standIn);
        account = PointScreens.loggedInStored(clients, server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is destroyed before releasing clients and closing the server, so it is
            // not left holding them while they shut down.
            controller.pause().stop().destroy();
        }
        clients.releaseClients();
        standIn.close();
        StoreFixtures.closeStores();
    }

    private GraphicsListActivity open() {
        return open(null);
    }

    /**
     * A null tgs lists every permitted graphic; the nodes test passes List.of(3) and expects only
     * the files of that group. setup() takes the activity through create, start and resume before
     * it is returned.
     */
    private GraphicsListActivity open(List<Integer> tgs) {
        controller = Robolectric.buildActivity(GraphicsListActivity.class, new GraphicsListActivity.GraphicsListActivityIntent(
                RuntimeEnvironment.getApplication(), tgs, "Plant")).setup();
        return controller.get();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Wrapping PointScreens.await in assertTrue makes a timeout fail with the given message,
        // rather than letting a later assertion compare a list that has not loaded yet.
        assertTrue(what, PointScreens.await(done));
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(Activity screen, Class<F> type) {
        // Returns the first fragment of the requested type; the unchecked cast is guarded by
        // isInstance, and an absent page fails the test with its class name.
        for (Fragment fragment : ((GraphicsListActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (F) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The files a list page shows, in order. */
    private static List<String> files(AbstractGraphicsListFragment<?> page) {
        List<String> files = new ArrayList<>();
        // Sections are walked in adapter order, so the result keeps the on-screen order; every
        // item is cast to ServerInfo and its URL taken as the file name.
        page.adapter.sections.forEach(section -> section.getItems().forEach(item -> files.add(((ServerInfo) item).getUrl())));
        return files;
    }

    /** Types the name pattern on the filter screen and hands its result to the list. */
    private static void filterByName(GraphicsListActivity screen, String pattern) throws InterruptedException {
        // Robolectric only records the started activity, so the filter screen is built by hand
        // from the recorded request.
        shadowOf(screen).clickMenuItem(R.id.menu_graphics_filter);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<GraphicsFilterActivity> filter = Robolectric.buildActivity(GraphicsFilterActivity.class, request).setup();
        // Idling lets work the filter screen posted while starting finish before the pattern is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) filter.get().findViewById(R.id.etGraphicName)).setText(pattern);
        shadowOf(filter.get()).clickMenuItem(R.id.menu_filter_apply);
        // The filter screen returns RESULT_OK even for the malformed pattern in the third test, so
        // refusing a pattern happens on the list side.
        assertEquals(Activity.RESULT_OK, shadowOf(filter.get()).getResultCode());
        Intent result = shadowOf(filter.get()).getResultIntent();
        filter.pause().stop().destroy();
        // receiveResult delivers the result against the original request, as onActivityResult
        // would see it after the filter screen closes.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void theListShowsTheServedFilesAndTheFilterNarrowsThem() throws InterruptedException {
        GraphicsListActivity screen = open();
        GraphicsListFragment all = page(screen, GraphicsListFragment.class);
        await("the permitted files listed", () -> files(all).size() == 3);
        // containsAll checks the three files without depending on their order.
        assertTrue(files(all).containsAll(List.of("overview.dgm", "boiler.dgm", "water.dgm")));

        filterByName(screen, "^Boil");
        assertEquals("^Boil", screen.filter.getNameRegex());
        // The narrowed list is compared exactly, so any file besides boiler.dgm left in it fails
        // the wait.
        await("narrowed to the boiler", () -> files(all).equals(List.of("boiler.dgm")));

        // a tapped graphic opens on the graphics screen
        all.rvGraphicList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The RecyclerView creates no view holders until it is measured and laid out; a fixed 480
        // by 800 size gives it room for its rows.
        all.rvGraphicList.layout(0, 0, 480, 800);
        // Position 1 is expected to be the boiler row, which the file extra checked below
        // confirms.
        all.rvGraphicList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("boiler.dgm", opened.getStringExtra("file"));
    }

    @Test
    public void aNodesListShowsTheGraphicsOfItsGroups() throws InterruptedException {
        // Group 3 is expected to list two of the three served files; they are sorted before
        // comparing because their order is not part of the check.
        GraphicsListFragment all = page(open(List.of(3)), GraphicsListFragment.class);
        // Waiting only for a non-empty list, then comparing exactly, makes a partial or wider load
        // fail rather than wait.
        await("the files listed", () -> !files(all).isEmpty());
        assertEquals(List.of("overview.dgm", "water.dgm"), files(all).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void aMalformedPatternIsRefusedAndTheListStays() throws InterruptedException {
        GraphicsListActivity screen = open();
        GraphicsListFragment all = page(screen, GraphicsListFragment.class);
        await("the permitted files listed", () -> files(all).size() == 3);

        // "([" is not a valid regular expression, since both its group and its class are left
        // open.
        filterByName(screen, "([");
        await("refused", () -> ShadowToast.getLatestToast() != null);
        // The toast's own alert view carries the text, so it is read from that view rather than
        // from the toast message.
        assertEquals(screen.getString(R.string.error_download_graphics),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert)).getText().toString());
        // The list keeps all three files after the refusal.
        assertEquals(3, files(all).size());
    }

    @Test
    public void aBookmarkIsListedAndDeletedInTheBookmarksTab() throws InterruptedException {
        ServerInfoRecord bookmark = new ServerInfoRecord();
        bookmark.setName("Plant");
        bookmark.setUrl("boiler.dgm");
        bookmark.setPath("Boiler");
        // The record is saved before the screen opens, so the bookmarks tab finds it on its first
        // load.
        clients.getModelProvider().saveKpiRange(bookmark, account, server.getId());
        GraphicsListActivity screen = open();
        ((ViewPager) screen.findViewById(R.id.graphics_pager)).setCurrentItem(1);
        GraphicsBookmarkFragment bookmarks = page(screen, GraphicsBookmarkFragment.class);
        await("bookmark listed", () -> files(bookmarks).equals(List.of("boiler.dgm")));

        bookmarks.rvGraphicList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        bookmarks.rvGraphicList.layout(0, 0, 480, 800);
        // The swipe callback is called directly with the row's view holder instead of simulating a
        // gesture.
        bookmarks.swipeListener.onSwiped(bookmarks.rvGraphicList.findViewHolderForAdapterPosition(1));
        // Idling commits the confirmation dialog fragment, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment question = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("delete_dialog_tag");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button confirms the deletion; the list is then polled until the
        // row is gone.
        await("bookmark deleted", () -> files(bookmarks).isEmpty());
        // Reading the stored range items checks that the deletion reached storage, not only the
        // adapter.
        assertTrue(clients.getModelProvider().getRangeItems(account, server.getId()).isEmpty());
    }
}
