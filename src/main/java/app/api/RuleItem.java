/*
 * Pairs a Measurement with a QualityLevel, both public and null until set. Only these two fields
 * are stored, so no getter returns the Duration given to setSpan.
 */
package app.api;

import model.QualityLevel;

public class RuleItem {
    public Measurement measurement;
    public QualityLevel quality;

    //region ### PROPERTIES ###

    public QualityLevel getQuality() {
        return quality;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public void setQuality(QualityLevel quality) {
        this.quality = quality;
    }

    public void setMeasurement(Measurement measurement) {
        this.measurement = measurement;
    }

    // Accepts a value but does not store it.
    public void setSpan(Duration value) {
    }
    //endregion
}
