/*
 * Binds the tag view's flexbox container, found by id, into its fbTags field; unbind clears that
 * field once and throws on any repeated call.
 */
package pl.com.tt.android.edsclient.feature.components;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import pl.com.tt.android.edsclient.R;

public class AbstractTagView_ViewBinding
        implements Unbinder {
    public AbstractTagView target;

    @UiThread
    public AbstractTagView_ViewBinding(AbstractTagView abstractTagView, View view) {
        this.target = abstractTagView;
        // Throws IllegalStateException if the layout has no FlexboxLayout under that id.
        abstractTagView.fbTags = Utils.findRequiredViewAsType(view, R.id.fb_filter_selected_tg, "field 'fbTags'", FlexboxLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractTagView abstractTagView = this.target;
        if (abstractTagView != null) {
            this.target = null;
            abstractTagView.fbTags = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
