/*
 * Supplies an AboutFragment's dependency by writing the given ConnectionController straight into
 * its component field.
 */
package app.presenter;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.about.AboutFragment;

public final class AboutFragmentInjector {

    public static void injectPresenter(AboutFragment instance,
                                       ConnectionController presenter) {
        instance.component = presenter;
    }
}
