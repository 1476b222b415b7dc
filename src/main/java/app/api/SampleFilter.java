package app.api;

/**
 * A filter for getObjectsSources; the request takes it but sends nothing of it.
 */
public class SampleFilter {
}
