/*
 * Assigns a ConnectionController to a PointFilterFragment's dataSource field through a static
 * method that needs no instance.
 */
package ui.filter2;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.components.filter.page.PointFilterFragment;

public final class PointFilterBinder {

    public PointFilterBinder() {
    }

    public static void setPointPresenter(PointFilterFragment fragment, ConnectionController controller) {
        fragment.dataSource = controller;
    }
}
