/*
 * Loads the HistoryEntry series from the trends provider for whatever tag
 * EdsClientApplication.getLastTag returns at load time; getUri reports
 * CycleConfigurationProvider's cycle configuration URI.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.cycle.CycleConfigurationProvider;
import app.eds.provider.ProviderClients;
import app.model.HistoryEntry;

import java.util.List;

import pl.com.tt.android.edsclient.EdsClientApplication;

public class ItemListLoader extends ProviderLoader<List<HistoryEntry>> {

    public ItemListLoader(Context context) {
        super(context);
    }

    @Override
    public List<HistoryEntry> load(ProviderClients providers) {
        return providers.getTrendsProvider().getSeriesFor(EdsClientApplication.getLastTag());
    }

    @Override
    public Uri getUri() {
        return CycleConfigurationProvider.CYCLE_CONFIGURATION_URI;
    }

}
