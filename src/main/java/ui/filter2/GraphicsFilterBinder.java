/*
 * Injects a ConnectionController into a GraphicsFilterFragment by assigning its settingsProvider
 * field directly.
 */
package ui.filter2;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.components.filter.page.GraphicsFilterFragment;

public final class GraphicsFilterBinder {
    public static void setGraphicsPresenter(GraphicsFilterFragment fragment, ConnectionController controller) {
        fragment.settingsProvider = controller;
    }
}
