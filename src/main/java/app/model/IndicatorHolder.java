/*
 * Wraps a single indicator type with Lombok getter and setter.
 */
package app.model;

import lombok.Getter;
import lombok.Setter;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

@Getter
@Setter
public class IndicatorHolder {
    public IndicatorView.IndicatorType indicator;
}
