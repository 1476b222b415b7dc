/*
 * Empty class that SavedState takes as an extra constructor parameter.
 */
package pl.com.tt.android.edsclient.components.filter.graphics;

public final class GraphicsFilterMarker {

}
