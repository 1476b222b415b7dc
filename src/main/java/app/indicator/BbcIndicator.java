/*
 * Extends IndicatorView with one setter, setBBC, taking a color int.
 */
package app.indicator;

import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public interface BbcIndicator extends IndicatorView {

    void setBBC(int color);
}
