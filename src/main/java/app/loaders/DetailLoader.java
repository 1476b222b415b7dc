package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.PointTrendState;
import app.provider.PointUris;
import model.BroadcastType;

import java.util.Set;

/**
 * Builds a PointTrendState snapshot from the model provider for a set of fields.
 */
public class DetailLoader extends ProviderLoader<PointTrendState> {

    public final Set<String> fields;
    /**
     * Passed to buildDetail as the searched date.
     */
    public final long since;

    public DetailLoader(Context context, Set<String> fields, long since) {
        super(context);
        this.fields = fields;
        this.since = since;
    }

    /**
     * Przygotowuje obiekt przechowujący stan trendu który zawiera listę próbek oraz informacje ich właściwościach.
     *
     * @param provider     - obiekt providera
     * @param fields       - pola do pobrania
     * @param searchedDate - data która ma być szukana
     * @return gotowy stan aplikacji
     */
    public static PointTrendState buildDetail(ModelContentProvider provider, Set<String> fields, long searchedDate) {
        PointTrendState state = new PointTrendState();
        state.setSortIndex(provider.getStatus());
        state.setRange(provider.getCurrentNode());
        // The period is always LIVE, whatever date is searched.
        state.setPeriod(BroadcastType.LIVE);
        state.setLoading(provider.isActive());
        // The series use both the fields and the searched date. The labels depend on the fields
        // only.
        state.setSeries(provider.getItemsByKeys(fields, searchedDate));
        state.setFlags(provider.getFlagMap());
        state.setLabels(provider.getValuesFor(fields));
        state.setReady(provider.isReady());
        return state;
    }

    @Override
    public PointTrendState load(ProviderClients loader) {
        return buildDetail(loader.getModelProvider(), fields, since);
    }

    @Override
    public Uri getUri() {
        return PointUris.pointUri;
    }

}
