package app.indicator;

import pl.com.tt.edsmobile.dashboard.indicators.Indicator;

public interface BbcIndicator extends Indicator {

    /**
     * IndicatorView stores this as the fill color that drawBackground uses.
     */
    void setBBC(int color);
}
