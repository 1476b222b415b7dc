/*
 * Static setter that puts a ConnectionController into a DeletePointsDialogFragment's presenter
 * field.
 */
package app.dialog;

import app.base.ConnectionController;

public final class DeletePointsInjector {

    public static void setPresenter(
            DeletePointsDialogFragment instance,
            ConnectionController presenter) {
        instance.presenter = presenter;
    }

}
