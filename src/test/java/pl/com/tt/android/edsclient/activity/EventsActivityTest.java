package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.ConnectionController;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.EventWsDto;
import app.model.ServerDto;
import eventviews.EventViewHolder;
import events.list.EventsAdapter;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.eventlist.view_holder.EventsCollapsedViewHolder;
import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;
import pl.com.tt.android.edsclient.feature.components.filter.page.event.date.FilterDatePageFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.android.edsclient.services.EventsServiceImpl;
import standin.StandInServer;

/** The events list (live and historical), its rows, its filter and the events service, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    /**
     * The point whose event the live tests wait for.
     */
    private static final String TEMP = "BLR_TEMP.UNIT1@PLANT";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Previous standin.requestMillis value, or null when it was unset; stop restores or clears it
     * accordingly.
     */
    private String requestMillis;
    private StandInServer standIn;
    private EventsServiceImpl service;
    private ProviderClients clients;

    @Before
    public void loggedInWithTheEventsService() throws Exception {
        requestMillis = System.setProperty("standin.requestMillis", "300");
        // 520 is the starting value; tests that need an event raise it to 560, and stop clears the
        // property.
        System.setProperty("standin.value.BLR_TEMP", "520");
        standIn = StandInServer.start(0);
        clients = new ProviderClients(app);
        // The same server object goes into the session below, so the stored server and the logged
        // one are one instance; stop releases the clients used here.
        ServerDto server = StoreFixtures.storedServer(clients, standIn);
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        session.putTempCredentials(server, credential);
        session.getLoggedServers().add(server);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        // An empty account config is enough for a logged configuration to exist when the activity
        // starts.
        session.setLoggedConfiguration(logged);
        service = Robolectric.setupService(EventsServiceImpl.class);
        // Registers the service's binder under its component name, so a bindService from the
        // activity connects to this instance instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EventsServiceImpl.class), service.onBind(null));
    }

    @After
    public void stop() throws Exception {
        service.onStop();
        service.onDestroy();
        standIn.close();
        clients.releaseClients();
        StoreFixtures.closeStores();
        System.clearProperty("standin.value.BLR_TEMP");
        if (requestMillis == null) System.clearProperty("standin.requestMillis");
        else System.setProperty("standin.requestMillis", requestMillis);
    }

    @Test
    public void liveEventsAppearWhenAPointCrossesItsLimit() {
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class, new EventsActivity.EventsListIntent(app, null)).setup().get();
        // The condition is always false, so this just runs the main looper for the full 1.5 s,
        // giving the first live load time to arrive before checking that TEMP is absent at 520.
        await(() -> false, 1500);
        assertFalse(iessOf(events(screen)).contains(TEMP));

        // After raising the value, the test picks the live menu item and then allows up to 30 s
        // for TEMP's event to appear.
        System.setProperty("standin.value.BLR_TEMP", "560");
        shadowOf(screen).clickMenuItem(R.id.menu_events_live);

        await(() -> iessOf(events(screen)).contains(TEMP), 30000);
        assertTrue(iessOf(events(screen)).contains(TEMP));
    }

    @Test
    public void aHistoricalQueryListsThePeriodsEventsNewestFirst() {
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_events_historical);

        await(() -> !events(screen).isEmpty(), 10000);
        List<EventWsDto> events = events(screen);
        assertFalse(events.isEmpty());
        for (int i = 0; i < events.size(); i++) {
            long ts = events.get(i).getTs();
            // ts is in seconds while getTime is in milliseconds, so the bounds are divided by 1000
            // and truncated; for example, 12 345 678 ms becomes 12 345 s.
            assertTrue(ts >= screen.filter.getFromDate().getTime() / 1000 && ts <= screen.filter.getToDate().getTime() / 1000);
            // Each ts may not exceed the one before it, so the list runs newest first; equal
            // timestamps pass.
            assertTrue(i == 0 || events.get(i - 1).getTs() >= ts);
        }
    }

    @Test
    public void aRowExpandsAndCollapses() {
        EventsActivity screen = liveScreenWithTheTemperatureInAlarm();
        // The test places event i at adapter position i + 1, so row 1 is the first event.
        // Collapsed rows come with the list header visible.
        assertTrue(row(screen, 1) instanceof EventsCollapsedViewHolder);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.incEventsListHeader).getVisibility());

        // The expanded menu item toggles: the first click gives full EventViewHolder rows and
        // hides the header, and the second click brings the collapsed rows back.
        shadowOf(screen).clickMenuItem(R.id.menu_events_expanded);
        assertTrue(row(screen, 1) instanceof EventViewHolder);
        assertEquals(View.GONE, screen.findViewById(R.id.incEventsListHeader).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.menu_events_expanded);
        assertTrue(row(screen, 1) instanceof EventsCollapsedViewHolder);
    }

    @Test
    public void aFilterByPriorityAndCategoryNarrowsTheList() {
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_events_historical);

        EventFilterActivity filter = openFilter(screen);
        ((CheckBox) filter.findViewById(R.id.cb_priority_all)).setChecked(false);
        ((CheckBox) filter.findViewById(R.id.cb_priority_2)).setChecked(true);
        apply(screen, filter);
        // Requires a non-empty list whose events all have ap 2; without the emptiness check, an
        // empty list would pass the allMatch.
        await(() -> !events(screen).isEmpty() && events(screen).stream().allMatch(e -> e.getAp() == 2), 10000);
        assertTrue(events(screen).stream().allMatch(e -> e.getAp() == 2));

        filter = openFilter(screen);
        ((CheckBox) filter.findViewById(R.id.cb_category_alarm)).setChecked(false);
        apply(screen, filter);
        await(() -> events(screen).isEmpty(), 10000);
        assertTrue(events(screen).isEmpty());
    }

    @Test
    public void aDateRangeEndingBeforeItsStartIsRefused() {
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        EventFilterActivity filter = openFilter(screen);
        ((CheckBox) filter.findViewById(R.id.rangeCheckBox)).setChecked(true);
        // From is set to yesterday and till to three days ago (−1 day, then −2 more), so the range
        // ends before it starts.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(filter, R.id.fromDate, day);
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(filter, R.id.tillDate, day);

        shadowOf(filter).clickMenuItem(R.id.menu_filter_apply);

        // The refusal shows as the filter staying open together with a custom toast carrying the
        // date-range message in R.id.alert.
        assertFalse(filter.isFinishing());
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.date_range_end_before_start), R.id.alert));
    }

    @Test
    public void pointInfoFromAnEventShowsThatEventsPoint() {
        EventsActivity screen = liveScreenWithTheTemperatureInAlarm();
        // The 1 + index step turns an index in the events list into the adapter position of that
        // event's row.
        int position = 1 + iessOf(events(screen)).indexOf(TEMP);
        row(screen, position).itemView.performClick();
        View pointInfo = screen.findViewById(R.id.lEventsPointInfo);
        // A row click must reveal the floating point options; the point-info entry among them is
        // clicked next.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.famPointOptions).getVisibility());

        pointInfo.performClick();
        // idle runs whatever the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PointInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TEMP, next.getStringExtra("iess"));
    }

    private EventsActivity liveScreenWithTheTemperatureInAlarm() {
        // Set before the screen is built, so the first live load can already contain TEMP's event;
        // the wait allows up to 30 s.
        System.setProperty("standin.value.BLR_TEMP", "560");
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        await(() -> iessOf(events(screen)).contains(TEMP), 30000);
        return screen;
    }

    private EventFilterActivity openFilter(EventsActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_events_filter);
        // The menu starts the filter for a result. The test builds the filter activity itself from
        // that intent, and apply feeds the result back.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return filter;
    }

    /** Opens the date picker of the field, as a tap on it does, and confirms the day. */
    private static void pickDate(EventFilterActivity filter, int field, Calendar day) {
        filter.findViewById(field).performClick();
        // Idling here lets the date picker's dialog fragment be added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) filter.getSupportFragmentManager()
                .findFragmentByTag(FilterDatePageFragment.DATE_PICKER_TAG)).getDialog();
        // Calendar.MONTH is zero-based and updateDate also takes a zero-based month, so it is
        // passed unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void apply(EventsActivity screen, EventFilterActivity filter) {
        shadowOf(filter).clickMenuItem(R.id.menu_filter_apply);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // receiveResult matches this intent against the one the screen started for result to find
        // its request code, then delivers the filter's result intent to the screen.
        Intent started = new Intent(screen, EventFilterActivity.class);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** The rows of the one server's section. */
    private static List<EventWsDto> events(EventsActivity screen) {
        EventsAdapter adapter = (EventsAdapter) ((RecyclerView) screen.findViewById(R.id.rvEvents)).getAdapter();
        List<EventWsDto> events = new ArrayList<>();
        // Only section 0 is read; when the adapter has no section, the result is an empty list
        // rather than an exception.
        if (!adapter.sections.isEmpty()) {
            for (Object event : adapter.sections.get(0).getItems()) {
                events.add((EventWsDto) event);
            }
        }
        return events;
    }

    private static List<String> iessOf(List<EventWsDto> events) {
        List<String> iess = new ArrayList<>();
        events.forEach(e -> iess.add(e.getIess()));
        return iess;
    }

    private static RecyclerView.ViewHolder row(EventsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvEvents);
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out the list at exactly 480×1600 so RecyclerView binds rows.
        // findViewHolderForAdapterPosition only finds holders that are laid out, so a row beyond
        // the 1600 px has none and the assertion fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    /** Runs the main looper until the condition holds (the service and the loaders work on other threads). */
    private static void await(BooleanSupplier condition, long millis) {
        // The deadline is in wall-clock milliseconds, and the main looper is idled with a 20 ms
        // sleep between checks. On timeout the method returns without failing, and the caller's
        // own assertion reports the problem.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked, so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }
}
