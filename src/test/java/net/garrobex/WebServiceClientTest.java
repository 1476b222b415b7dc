package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ChartItem;
import app.api.ChartQuery;
import app.api.ChartRequest;
import app.api.ChartSeries;
import app.api.ItemRequest;
import app.api.Period;
import app.api.PointRef;
import app.api.ReportRequest;
import app.api.TimeOffset;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.WebServiceException;
import app.placeholder.ClientType;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.placeholder.RequestStatus;
import app.sync3.Profile;
import app.sync3.Sample;
import model.QualityLevel;
import splash.SplashRepositoryImpl;
import standin.StandInServer;

/** The SOAP client as app.core.RequestFactory builds it for a server, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

    private StandInServer server;
    private WebServiceClient client;
    /**
     * Holds the previous value of the property, or null when it was unset; stop uses the null to
     * choose between clearing the property and restoring it.
     */
    private String requestMillis;

    @Before
    public void start() throws Exception {
        // System.setProperty returns the value it replaces, which is how the earlier value is
        // captured here.
        requestMillis = System.setProperty("standin.requestMillis", "300");
        // Port 0 lets the OS pick a free port, read back through getPort, so tests never clash on
        // a fixed port.
        server = StandInServer.start(0);
        client = client(server.getPort());
    }

    @After
    public void stop() {
        server.close();
        if (requestMillis == null) System.clearProperty("standin.requestMillis");
        else System.setProperty("standin.requestMillis", requestMillis);
    }

    private static WebServiceClient client(int port) {
        ServerDto server = new ServerDto();
        server.setAddress("127.0.0.1");
        server.setPort(port);
        return (WebServiceClient) RequestFactory.createRequest(RuntimeEnvironment.getApplication(), server);
    }

    private String login() throws Exception {
        return client.login("operator", "operator1", ClientType.CLIENT_TYPE_MOBILE);
    }

    @Test
    public void loginGivesATokenForTheRightPasswordOnly() throws Exception {
        // The right password must yield a 32-character token that checkToken accepts without
        // throwing. The same login with a wrong password must surface as a WebServiceException.
        String token = login();
        assertEquals(32, token.length());
        client.checkToken(token);
        assertThrows(WebServiceException.class,
                () -> client.login("operator", "wrong", ClientType.CLIENT_TYPE_MOBILE));
    }

    @Test
    public void pointsQueryReturnsJustThePointsTheFilterMatches() throws Exception {
        ItemRequest filter = new ItemRequest();
        filter.setIessRegex("^BLR_");
        // The regex is anchored with ^, so only points whose iess starts with BLR_ match. The test
        // expects exactly two sections, and getStart reporting the same count of 2.
        Profile points = client.getPoints(login(), filter, "iess", null, null);
        assertEquals(2, points.getSections().size());
        assertEquals(Long.valueOf(2), points.getStart());
        List<String> iess = new ArrayList<>();
        for (ReportRequest point : points.getSections()) {
            iess.add(point.getPointId().getIess());
            assertTrue(point.getValue().getValue() > 100);
        }
        // The comparison is between ordered Lists, so the order of the returned sections matters,
        // not just which points are present.
        assertEquals(List.of("BLR_PRESS.UNIT1@PLANT", "BLR_TEMP.UNIT1@PLANT"), iess);
    }

    @Test
    public void trendIsPolledUntilReadyAndCoversThePeriodAsked() throws Exception {
        String token = login();
        long till = System.currentTimeMillis() / 1000;
        ChartRequest request = new ChartRequest();
        // This is a one-hour period split into 12 pixels: 3600 / 12 = 300 s per sample. Sample k
        // then sits at till - 3600 + 300k, so k = 0 gives till - 3600 and k = 11 gives till - 300,
        // as asserted below.
        request.setPeriod(new Period(new TimeOffset(till - 3600), new TimeOffset(till)));
        request.setPixelCount(12);
        request.setItems(new ChartItem[]{new ChartItem(new PointRef(null, "BLR_TEMP.UNIT1@PLANT", null, null), null)});
        // The returned id is the handle for both the status polls and the final getTrend fetch.
        long id = client.requestTrend(token, request);
        int polls = 0;
        Sample status;
        // Polls every 100 ms until the status reports REQUEST_SUCCESS, checking on each poll that
        // the progress ratio stays within [0, 1].
        do {
            Thread.sleep(100);
            status = client.getRequestStatus(token, id);
            polls++;
            assertTrue(status.getRatio() >= 0 && status.getRatio() <= 1);
        } while (status.getLocation() != RequestStatus.REQUEST_SUCCESS);
        // More than one poll shows that the result was not ready at the first check, so the client
        // really went through the request-then-poll path.
        assertTrue(polls > 1);
        ChartQuery series = client.getTrend(token, id).getTiles()[0];
        assertEquals("BLR_TEMP.UNIT1@PLANT", series.getPointId().getIess());
        ChartSeries[] samples = series.getEntries();
        assertEquals(12, samples.length);
        assertEquals(till - 3600, samples[0].getOffset().getOffset());
        assertEquals(till - 300, samples[11].getOffset().getOffset());
        for (ChartSeries sample : samples) {
            float value = sample.getMetric().getValue();
            assertTrue(value >= 490 && value <= 550);
            assertEquals(QualityLevel.QUALITY_GOOD, sample.getStyle());
        }
    }

    @Test
    public void faultIsAWebServiceErrorAndAnUnreachableServerAConnectionError() throws Exception {
        // A token the server rejects comes back as a fault, and the client must map it to
        // WebServiceException.
        assertThrows(WebServiceException.class, () -> client.checkToken("bad_auth_for_connection_test"));
        int closedPort;
        // Binds a free port and closes the socket when the try ends, so nothing listens there and
        // connecting must fail with the other error type, ConnectionException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertThrows(ConnectionException.class, () -> client(closedPort).checkToken("any"));
    }

    @Test
    public void licenseAnswerLeavesMultiServerRefused() throws Exception {
        ServerDto serverDto = new ServerDto();
        serverDto.setAddress("127.0.0.1");
        serverDto.setPort(server.getPort());
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        SplashRepositoryImpl.LogToServerResult result = new SplashRepositoryImpl.LogToServerResult();
        result.setAuthString(login());
        result.setMultiserverEnabled(true);
        SplashRepositoryImpl.checkMultiserverSupport(serverDto, credential, result);
        assertFalse(result.isMultiserverEnabled());
    }
}
