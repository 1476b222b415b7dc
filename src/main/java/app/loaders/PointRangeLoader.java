/*
 * Reads the PointTrendDto list for one server from the trends provider, narrowed by filter and the
 * given point coordinates, and reports PointTrendKind.uri as its Uri. All three inputs are final
 * fields set once in the constructor, so other ranges need a new loader.
 */
package app.loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.cycle.PointCoordinates;
import app.model.PointTrendDto;
import app.model.ServerDto;
import trend.PointTrendKind;

import java.util.List;

public class PointRangeLoader extends ProviderLoader<List<PointTrendDto>> {

   public final String filter;
   public final List<PointCoordinates> ranges;
   public final ServerDto server;

   public PointRangeLoader(final ServerDto server, final String filter, List<PointCoordinates> ranges, Context context) {
      super(context);
      this.filter = filter;
      this.ranges = ranges;
      this.server = server;
   }

   @Override
   public List<PointTrendDto> load(ProviderClients clients) {
      TrendsContentProvider provider = clients.getTrendsProvider();
      return provider.getValueList(server, filter, ranges);
   }

   @Override
   public Uri getUri() {
      return PointTrendKind.uri;
   }
}
