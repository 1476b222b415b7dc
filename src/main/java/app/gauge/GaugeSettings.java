/*
 * Declares four setters, each taking a point id, that gauge indicators add to IndicatorView.
 */
package app.gauge;

import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public interface GaugeSettings extends IndicatorView {
	
	public void setIN1(int pointId);
	
	public void setIN2(int pointId);
	
	public void setCBC(int pointId);
	
	public void setIC(int pointId);
	
}
