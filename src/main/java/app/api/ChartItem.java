/*
 * Holds one chart entry, a point reference and an optional shade priority, and serializes it into
 * a PropertyGroup built by a RequestFactory.
 */
package app.api;

import app.placeholder.ShadePriority;
import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class ChartItem {

  public PointRef pointId;
  public ShadePriority shadePriority;
  public ChartItem() {
  }

  public ChartItem(PointRef pointRef, ShadePriority shadePriority) {
    this.pointId = pointRef;
    this.shadePriority = shadePriority;
  }

  public void setPointId(PointRef pointId) {
    this.pointId = pointId;
  }

  /**
   * pointId must be set, because it is always nested under "pointId"; shadePriority is added as
   * its string form only when it is non-null.
   */
  public final PropertyGroup toRequest(RequestFactory factory, String id) {
    PropertyGroup result = factory.createCall(id);
    result.put2("pointId", pointId.toRequest(factory, "pointId"));
    if (shadePriority != null) {
      result.put2("shadePriority", shadePriority.toString());
    }
    return result;
  }
}
