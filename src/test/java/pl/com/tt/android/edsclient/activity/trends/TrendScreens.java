package pl.com.tt.android.edsclient.activity.trends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.ConnectionController;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.PointTrendDto;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import model.TrendType;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView;
import pl.com.tt.android.edsclient.components.charts.TrendMultiSurfaceView;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.android.edsclient.services.MultiTrendsServiceImpl;
import standin.StandInServer;

/**
 * What the trend screen tests share: the operator logged in to the stand-in, a group of two of its
 * points, the trend service bound as the screen asks for it, and the series the stand-in computes.
 */
final class TrendScreens {

    static final long CONFIG_ID = 7L;
    static final String TEMP = "BLR_TEMP.UNIT1@PLANT";
    static final String PRESS = "BLR_PRESS.UNIT1@PLANT";

    final Application app = RuntimeEnvironment.getApplication();
    final StandInServer standIn;
    final ProviderClients clients;
    final ServerDto server;
    final long groupId;
    final MultiTrendsServiceImpl service;
    final String requestMillis = System.getProperty("standin.requestMillis");

    TrendScreens() throws Exception {
        // the stand-in answers trend requests at once; the tasks run where they are started
        System.setProperty("standin.requestMillis", "0");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        standIn = StandInServer.start(0);
        clients = new ProviderClients(app);
        server = StoreFixtures.storedServer(clients, standIn);
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        session.putTempCredentials(server, credential);
        session.getLoggedServers().add(server);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setName("plant");
        session.setLoggedConfiguration(logged);
        TrendsContentProvider trends = clients.getTrendsProvider();
        trends.matchTrend(CONFIG_ID, null, "default", null);
        for (String iess : Arrays.asList(TEMP, PRESS)) {
            new AddPointToGroupTask(app, session, CONFIG_ID, server, iess, null).doInBackground();
        }
        groupId = trends.getTrendInfo(CONFIG_ID, "default").getTimestamp();
        // the main point, as the point groups screen marks it
        trends.insertRecord(groupId, server.getId(), TEMP, 0);
        service = Robolectric.setupService(MultiTrendsServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MultiTrendsServiceImpl.class), service.onBind(null));
    }

    HashMap<ServerDto, Set<String>> selection() {
        HashMap<ServerDto, Set<String>> selection = new HashMap<>();
        selection.put(server, new LinkedHashSet<>(Arrays.asList(TEMP + "+0", PRESS + "+0")));
        return selection;
    }

    /** The group trend, from..till in ms, or live when both are null. */
    ActivityController<MultiTrendActivity> open(Long from, Long till) {
        return Robolectric.buildActivity(MultiTrendActivity.class, new MultiTrendActivity.MultiTrendIntent(groupId,
                TrendType.MUTLI, from, till, app, selection(), false)).setup();
    }

    static TrendMultiSurfaceView chart(MultiTrendActivity screen) {
        return screen.findViewById(R.id.surface);
    }

    /**
     * One frame of the chart's draw thread (Robolectric creates no surface, so the thread draws
     * nothing by itself): the window follows the data, then the series are drawn.
     */
    static void frame(BaseChartSurfaceView view) {
        view.drawThread.prepareFrame();
        view.drawThread.drawFrame(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    /** The stand-in's value of the point at t (s): its sine wave (StandInServer's plant). */
    static double expected(String iess, long t) {
        boolean temp = TEMP.equals(iess);
        long sid = temp ? 1 : 2;
        double v = (temp ? 520 : 170) + (temp ? 30 : 12) * Math.sin(2 * Math.PI * (t + sid * 97) / (temp ? 600 : 900));
        return Math.round(v * 1000) / 1000.0;
    }

    static PointTrendDto series(List<PointTrendDto> all, String iess) {
        for (PointTrendDto point : all) {
            if (point.getIess().startsWith(iess)) {
                return point;
            }
        }
        throw new AssertionError("no series of " + iess);
    }

    /** Runs the main looper until the condition holds (the trend service polls on its own thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        // a screen left open keeps the service polling, which would reopen the stores
        service.onDestroy();
        try {
            service.executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        clients.releaseClients();
        standIn.close();
        StoreFixtures.closeStores();
        ShadowPausedAsyncTask.reset();
        if (requestMillis == null) {
            System.clearProperty("standin.requestMillis");
        } else {
            System.setProperty("standin.requestMillis", requestMillis);
        }
    }
}
