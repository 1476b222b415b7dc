/*
 * Loads the list of GroupRecord entries from the trends provider's getTrendList for timestamp and
 * flag, reported under GroupRecord.groupUri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.trend.model.GroupRecord;

import java.util.List;

/**
 * Ładuje listę dostępnych perspektyw użytkownika.
 */
public class RangeListLoader extends ProviderLoader<List<GroupRecord>> {

   public final long timestamp;
   public final boolean flag;

   public RangeListLoader(long timeStamp, boolean flag, Context context) {
      super(context);
      this.timestamp = timeStamp;
      this.flag = flag;
   }

   @Override
   public List<GroupRecord> load(ProviderClients clients) {
      // ReportLoader calls the same getTrendList, with an account id and its live mode flag.
      return clients.getTrendsProvider().getTrendList(timestamp, flag);
   }

   @Override
   public Uri getUri() {
      return GroupRecord.groupUri;
   }
}
