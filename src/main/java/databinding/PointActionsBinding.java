/*
 * Looks up the three buttons by id inside the given root, once, at bind time. findViewById gives
 * null for any id not present under root.
 */
package databinding;

import android.view.View;

import pl.com.tt.android.edsclient.R;

/**
 * The view binding the build would generate from layout point_actions (no generator runs here):
 * its three buttons.
 */
public final class PointActionsBinding {

    public final View pointInfoButton;
    public final View trendButton;
    public final View submitButton;

    private PointActionsBinding(View root) {
        pointInfoButton = root.findViewById(R.id.point_info_button);
        trendButton = root.findViewById(R.id.trend_button);
        submitButton = root.findViewById(R.id.submit_button);
    }

    /**
     * The only way to build the binding, since the constructor is private.
     */
    public static PointActionsBinding bind(View root) {
        return new PointActionsBinding(root);
    }
}
