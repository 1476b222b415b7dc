/*
 * Binds the two list-fragment views from an inflated layout into the target's fields and clears
 * them again on unbind. The constructor throws if either id is missing or has the wrong type.
 * unbind may run only once and throws on a second call.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;

public class AbstractGraphicsListFragment_ViewBinding implements Unbinder {
    public AbstractGraphicsListFragment target;

    @UiThread
    public AbstractGraphicsListFragment_ViewBinding(AbstractGraphicsListFragment target, View source) {
        this.target = target;

        target.levEmpty = Utils.findRequiredViewAsType(source, R.id.lev_empty, "field 'levEmpty'", ListEmptyView.class);
        target.rvGraphicList = Utils.findRequiredViewAsType(source, R.id.rv_graphic_list, "field 'rvGraphicList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AbstractGraphicsListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind fails the check above.
        this.target = null;

        target.levEmpty = null;
        target.rvGraphicList = null;
    }
}
