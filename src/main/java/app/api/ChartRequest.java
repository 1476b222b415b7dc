/*
 * Describes a whole chart request (period, pixel count, optional averaging flag and chart items)
 * and turns it into one PropertyGroup by nesting the toRequest output of each part.
 */
package app.api;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class ChartRequest {

  public long pixelCount;
  public Boolean useAverages;  // left out of the request when null
  public Period period;
  public ChartItem[] items;

  public ChartRequest() {
  }
  
  /**
   * Only useAverages is null-checked, so period and items must be set before this call. Each item
   * goes under the same key "items", in array order.
   */
  public final PropertyGroup toRequest(RequestFactory factory, String id) {
    PropertyGroup result = factory.createCall(id);
    if (useAverages != null) {
      result.put2("useAverages", useAverages);
    }
    result.put2("period", period.toRequest(factory, "period"));
    result.put2("pixelCount", pixelCount);
    int i = 0;
    while (i < items.length) {
      result.put2("items", items[i].toRequest(factory, "items"));
      i++;
    }
    return result;
  }

  public void setPixelCount(long pixelCount) {
    this.pixelCount = pixelCount;
  }

  public void setPeriod(Period period) {
    this.period = period;
  }

  public void setItems(ChartItem[] items) {
    this.items = items;
  }

}
