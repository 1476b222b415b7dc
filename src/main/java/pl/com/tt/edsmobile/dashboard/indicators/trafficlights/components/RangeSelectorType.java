package pl.com.tt.edsmobile.dashboard.indicators.trafficlights.components;

/**
 * Implementuje rodzaje możliwych selektorów rozpiętości (langi).
 */
public enum RangeSelectorType {

    /**
     * Constant names are matched against the rangeSelectorType attribute by valueOf, so renaming
     * one changes the accepted attribute values.
     */
    DEFAULT,

    CONFIGURABLE,
}
