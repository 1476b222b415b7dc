package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.ConnectionController;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** One query searches the stand-in's points and graphics and the configuration's groups; a point result opens its actions. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void listsThePointTheGroupAndTheGraphicUnderTheirSectionsAndOpensThePointsActions() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            // The point actions are checked against this server's id.
            ServerDto server = engineerLoggedIn(standIn);
            ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
            // Two groups exist in the configuration, and only "GEN group" should match the query.
            clients.getTrendsProvider().matchTrend(PointScreens.CONFIGURATION_ID, null, "GEN group", null);
            clients.getTrendsProvider().matchTrend(PointScreens.CONFIGURATION_ID, null, "Boiler group", null);
            clients.releaseClients();
            ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
            SearchActivity search = controller.get();

            // Rows alternate between headers, written with their count, and indented results;
            // there are three sections, each with one match.
            List<String> rows = search(search, "GEN");
            assertEquals(Arrays.asList("main (1)", "  GEN_POWER.UNIT1@PLANT",
                    "Point groups of \"plant\" (1)", "  GEN group",
                    "main (1)", "  GEN generator"), rows);

            // the point result opens the point's actions; point info opens for that point
            results(search).findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(PointScreens.await(() -> search.getSupportFragmentManager().findFragmentByTag("search_point_dialog_tag") != null));
            DialogFragment actions = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("search_point_dialog_tag");
            actions.getView().findViewById(R.id.point_info_button).performClick();
            // The info button starts the activity directly, so it is read from the shadow without
            // waiting.
            Intent info = shadowOf(search).getNextStartedActivity();
            assertEquals(PointInfoActivity.class.getName(), info.getComponent().getClassName());
            assertEquals("GEN_POWER.UNIT1@PLANT", info.getStringExtra("iess"));
            assertEquals(server.getId(), ((ServerDto) info.getSerializableExtra("server_dto_extra")).getId());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aQueryMatchingNothingListsEmptySections() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            engineerLoggedIn(standIn);
            ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
            SearchActivity search = controller.get();

            // Sections are listed even when they have no results, each with a count of 0.
            assertEquals(Arrays.asList("main (0)", "Point groups of \"plant\" (0)", "main (0)"), search(search, "NOTHING"));
            controller.pause().stop().destroy();
        }
    }

    /** The engineer (who sees the turbine hall) logged in to the stand-in, in a configuration without a model. */
    private static ServerDto engineerLoggedIn(StandInServer standIn) {
        // The operator login is reused for the server and configuration, and then its credentials
        // are replaced by the engineer's.
        ServerDto server = PointScreens.loggedIn(standIn);
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("engineer");
        credential.setPassword("engineer1");
        session.putTempCredentials(server, credential);
        session.getLoggedConfiguration().getAccountConfig().setGenericMode(true);
        return server;
    }

    /** Submits the query and returns the rows listed once every search has answered (results indented). */
    private static List<String> search(SearchActivity search, String query) throws InterruptedException {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, true);
        // The rows are read only after every section has answered, otherwise the counts could
        // still be incomplete.
        assertTrue(PointScreens.await(() -> search.searchFragment.isDataReady()));
        RecyclerView view = results(search);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only header rows have a count view, so a null count marks a result row.
            TextView count = view.getChildAt(i).findViewById(R.id.tvSearchCount);
            String title = ((TextView) view.getChildAt(i).findViewById(R.id.tvSearchTitle)).getText().toString();
            // A header with the title "main" and the count "(1)" becomes "main (1)", and a result
            // "GEN group" becomes "  GEN group".
            rows.add(count == null ? "  " + title : title + " " + count.getText());
        }
        return rows;
    }

    private static RecyclerView results(SearchActivity search) {
        // The results list is looked up each time rather than kept in a field.
        return search.findViewById(R.id.searchResults);
    }

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }
}
