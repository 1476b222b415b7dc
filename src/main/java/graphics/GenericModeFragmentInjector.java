/*
 * Assigns a ConnectionController to a GenericModeFragment's dataSource field from outside the
 * fragment, with one static setter call per instance.
 */
package graphics;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment;

public final class GenericModeFragmentInjector {
    public static void setDataSource(GenericModeFragment genericModeFragment, ConnectionController controller) {
        genericModeFragment.dataSource = controller;
    }
}
