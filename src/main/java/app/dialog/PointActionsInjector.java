/*
 * Static setter that puts a ConnectionController into a PointActionsDialogFragment's presenter
 * field.
 */
package app.dialog;

import app.base.ConnectionController;

public final class PointActionsInjector {

    public static void setPresenter(
            PointActionsDialogFragment instance,
            ConnectionController presenter) {
        instance.presenter = presenter;
    }

}
