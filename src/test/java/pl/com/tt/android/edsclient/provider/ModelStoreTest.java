package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.eds.provider.ProviderClients;
import app.loaders.ServerListLoader;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;

/** The model store as the graphics list uses it: a loader watches it and loads again after a change. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    @Test
    public void aLoaderDeliversTheSavedGraphicSourcesAgainAfterAChange() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ProviderClients clients = new ProviderClients(context);
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        server.setId((int) clients.getSettingsProvider().insertKey(server));

        ServerListLoader loader = new ServerListLoader(context, Collections.singleton(server));
        List<String> delivered = new ArrayList<>();
        loader.registerListener(0, (l, result) -> {
            StringBuilder names = new StringBuilder();
            for (IdentifiedServerInfo source : result.getValue().get(server)) {
                names.append(source.getName()).append(';');
            }
            delivered.add(names.toString());
        });
        loader.startLoading();
        await(delivered, 1);
        clients.getModelProvider().appendItems(Arrays.asList(source("Turbines"), source("Boilers")), server.getId());
        await(delivered, 2);

        // sources come back by name
        assertEquals(Arrays.asList("", "Boilers;Turbines;"), delivered);
        loader.reset();
        clients.releaseClients();
        ModelContentProviderImpl.databaseHelper.close();
        ModelContentProviderImpl.databaseHelper = null;
    }

    private static IdentifiedServerInfo source(String name) {
        IdentifiedServerInfo source = new IdentifiedServerInfo();
        source.setName(name);
        source.setPath("/" + name);
        source.setUrl(name + ".svg");
        return source;
    }

    /** Runs the main looper until the loader, which loads on a background thread, has delivered count results. */
    private static void await(List<String> delivered, int count) throws InterruptedException {
        for (int i = 0; i < 500 && delivered.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
