/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package pl.com.tt.android.edsclient.model;

public final class ModelMarkerB {}
