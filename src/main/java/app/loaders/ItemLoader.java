/*
 * Loads one GroupRecord for the fixed id from the trends provider, always passing "default" as the
 * second argument, and reports GroupRecord.groupUri from getUri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.trend.model.GroupRecord;

public class ItemLoader extends ProviderLoader<GroupRecord> {

    public final long id;

    public ItemLoader(Context context, long id) {
        super(context);
        this.id = id;
    }

    @Override
    public GroupRecord load(ProviderClients loader) {
        return loader.getTrendsProvider().getTrendInfo(id, "default");
    }

    @Override
    public Uri getUri() {
        return GroupRecord.groupUri;
    }

}
