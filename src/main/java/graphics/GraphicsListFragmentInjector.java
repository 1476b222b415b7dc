/*
 * Writes a ConnectionController into GraphicsListFragment.settings, which startLoad and the server
 * list loader later read.
 */
package graphics;

import app.base.ConnectionController;

public final class GraphicsListFragmentInjector {
    public static void setSettings(GraphicsListFragment graphicsListFragment, ConnectionController settings) {
        graphicsListFragment.settings = settings;
    }
}
