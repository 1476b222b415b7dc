/*
 * Mutable description of one chart series: the measurement to plot, an associated time offset and
 * a quality-level style. It has no request serialization of its own.
 */
package app.api;

import model.QualityLevel;

public class ChartSeries {

  public Measurement metric;
  public TimeOffset offset;
  public QualityLevel style;

  public ChartSeries() {
  }

  // No-op.
  public final void acceptFilter(Duration duration) {
  }

  public final Measurement getMetric() {
    return metric;
  }

  public final TimeOffset getOffset() {
    return offset;
  }

  public final QualityLevel getStyle() {
    return style;
  }

  public final void setMetric(Measurement metric) {
    this.metric = metric;
  }

  public void setOffset(TimeOffset offset) {
    this.offset = offset;
  }

  public final void setStyle(QualityLevel style) {
    this.style = style;
  }
}
