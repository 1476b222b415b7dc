/*
 * Static hook that hands the shared ConnectionController to a presenter through its public model
 * field.
 */
package splash;

import app.base.ConnectionController;

public final class SplashModelInjector {
    public static void injectModel(SplashPresenterImpl presenter, ConnectionController model) {
        presenter.model = model;
    }
}
