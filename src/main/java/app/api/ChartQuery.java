/*
 * Plain mutable holder for a chart query: a point reference, the series entries and the
 * measurement to sort by, with no logic beyond getters and setters.
 */
package app.api;

public class ChartQuery {

  public PointRef pointId;
  public ChartSeries[] entries;
  public Measurement sort;

  public Measurement getSort() {
    return sort;
  }
  public final PointRef getPointId() {
    return pointId;
  }
  public final ChartSeries[] getEntries() {
    return entries;
  }

  public void setSort(Measurement sort) {
    this.sort = sort;
  }

  public final void setPointId(PointRef pointId) {
    this.pointId = pointId;
  }

  public final void setEntries(ChartSeries[] entries) {
    this.entries = entries;
  }
}
