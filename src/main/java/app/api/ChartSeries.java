package app.api;

import app.placeholder.SeriesStyle;

/**
 * One chart series made of a metric, a time offset and a style; each field stays null until set.
 */
public class ChartSeries {

  public Measurement metric;
  public TimeOffset offset;
  public SeriesStyle style;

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

  public final SeriesStyle getStyle() {
    return style;
  }

  public final void setMetric(Measurement metric) {
    this.metric = metric;
  }

  public void setOffset(TimeOffset offset) {
    this.offset = offset;
  }

  public final void setStyle(SeriesStyle style) {
    this.style = style;
  }
}
