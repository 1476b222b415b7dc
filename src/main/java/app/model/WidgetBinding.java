/*
 * Links a widget description to the trend state that feeds it.
 */
package app.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WidgetBinding {
    public WidgetDto widget;
    public PointTrendState source;
}
