/*
 * Looks up a single PointTrendInfoDto for pointId on the given server through the trends
 * provider's findItem, and reports CycleTrendKind.uri as its Uri.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import trend.CycleTrendKind;

public class PointLoader extends ProviderLoader<PointTrendInfoDto> {

   public String pointId;
   public ServerDto server;

   public PointLoader(ServerDto server, String pointId, Context context) {
      super(context);
      this.pointId = pointId;
      this.server = server;
   }

   @Override
   public PointTrendInfoDto load(ProviderClients clients) {
      TrendsContentProvider provider = clients.getTrendsProvider();
      // The result of findItem is returned as it is, with no checks.
      return provider.findItem(server, pointId);
   }

   @Override
   public Uri getUri() {
      return CycleTrendKind.uri;
   }
}
