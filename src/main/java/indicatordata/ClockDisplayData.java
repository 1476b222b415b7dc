/*
 * Extends the shared indicator settings with gauge colours, set through setters and read as public
 * fields. It also holds the gauge's input, alarm group ids, threshold and scale ends, which have
 * Lombok-generated getters but no setters.
 */
package indicatordata;

import lombok.Getter;

/**
 * A clock (gauge) indicator: besides the zone colours, the colours of its scale, shield, the two
 * indices, hands and hub.
 */
public class ClockDisplayData extends IndicatorData {
    public int icColor;
    public int cbcColor;
    public int in1Color;
    public int in2Color;
    public int hacColor;
    public int hcColor;
    // read by GaugeView.applySettings: the gauge's points and alarm groups, thresholds and scale ends
    @Getter public int inputId, heatingAlarmsGroupId, historyInputId, coolingAlarmGroupId, highTemperatureId;
    @Getter public float coolingThreshold, startValue, endValue;

    public void setIcColor(int icColor) {
        this.icColor = icColor;
    }

    public void setCbcColor(int cbcColor) {
        this.cbcColor = cbcColor;
    }

    public void setIn1Color(int in1Color) {
        this.in1Color = in1Color;
    }

    public void setIn2Color(int in2Color) {
        this.in2Color = in2Color;
    }

    public void setHacColor(int hacColor) {
        this.hacColor = hacColor;
    }

    public void setHcColor(int hcColor) {
        this.hcColor = hcColor;
    }
}
