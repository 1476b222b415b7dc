/*
 * Binds one server row's views to a ServerViewHolder. The constructor finds the name and address
 * texts, the checkable row layout, the current-server checkbox, the default-server icon, the undo
 * cover, its accept and cancel buttons and the removal text, and assigns each to the holder's
 * fields. Only the checkable layout gets a listener here, a debounced one that calls
 * onLayoutClick; the accept and cancel buttons are wired by the holder's bindRemoveState on every
 * bind. unbind nulls every field and removes that one listener, and throws IllegalStateException
 * when it runs twice.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.CheckableLayoutWithCheckbox;

public class ServerListRecyclerViewAdapter$ServerViewHolder_ViewBinding implements Unbinder {

    /**
     * Set from construction until unbind; null means the bindings were already cleared.
     */
    public ServerListRecyclerViewAdapter.ServerViewHolder target;

    /**
     * The checkable layout as a plain View, kept so unbind can remove its listener after the
     * holder's field is nulled.
     */
    public View layoutClickView;

    @UiThread
    public ServerListRecyclerViewAdapter$ServerViewHolder_ViewBinding(
            final ServerListRecyclerViewAdapter.ServerViewHolder target,
            View source) {
        this.target = target;

        View view;
        target.tvServerName = Utils.findRequiredViewAsType(source,
                                                     R.id.tv_server_name,
                                                     "field 'tvServerName'",
                                                     TextView.class);
        target.tvServerAddress = Utils.findRequiredViewAsType(source,
                                                        R.id.tv_server_address,
                                                        "field 'tvServerAddress'",
                                                        TextView.class);
        // Found once as a plain View and used both for the field and for the click listener; a
        // missing id fails with a message naming both uses.
        view = Utils.findRequiredView(source,
                                           R.id.checkable_server_item,
                                           "field 'checkableServerItem' and method 'onLayoutClick'");
        // Throws if the view is not a CheckableLayoutWithCheckbox.
        target.checkableServerItem = Utils.castView(view,
                                                         R.id.checkable_server_item,
                                                         "field 'checkableServerItem'",
                                                         CheckableLayoutWithCheckbox.class);
        layoutClickView = view;
        // A row tap calls onLayoutClick, which updates the adapter's shared selection.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View doClick) {
                target.onLayoutClick();
            }
        });
        target.cbServerCurrent = Utils.findRequiredViewAsType(source,
                                                        R.id.cb_server_current,
                                                        "field 'cbServerCurrent'",
                                                        CheckBox.class);
        // Uses the same literal id as the holder's @BindView on ivDefaultServer, and the two must
        // stay equal.
        target.ivDefaultServer = Utils.findRequiredViewAsType(source,
                                                        2131362387,
                                                        "field 'ivDefaultServer'",
                                                        ImageView.class);
        // The undo cover and its two buttons are bound on every row, and bindRemoveState sets
        // their visibility and text per server.
        target.rlUndoCover = Utils.findRequiredViewAsType(source,
                                                    R.id.rl_undo_cover,
                                                    "field 'rlUndoCover'",
                                                    FrameLayout.class);
        target.ibAcceptAccountRemove = Utils.findRequiredViewAsType(source,
                                                              R.id.ib_accept_account_remove,
                                                              "field 'ibAcceptAccountRemove'",
                                                              ImageButton.class);
        target.ibCancelAccountRemove = Utils.findRequiredViewAsType(source,
                                                              R.id.ib_cancel_account_remove,
                                                              "field 'ibCancelAccountRemove'",
                                                              ImageButton.class);
        // Also uses a literal id, the same one as the @BindView on tvRemoveAccountText.
        target.tvRemoveAccountText = Utils.findRequiredViewAsType(source,
                                                            2131362950,
                                                            "field 'tvRemoveAccountText'",
                                                            TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ServerListRecyclerViewAdapter.ServerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvServerName = null;
        target.tvServerAddress = null;
        target.checkableServerItem = null;
        target.cbServerCurrent = null;
        target.ivDefaultServer = null;
        target.rlUndoCover = null;
        target.ibAcceptAccountRemove = null;
        target.ibCancelAccountRemove = null;
        target.tvRemoveAccountText = null;

        // Uses the saved view, because target.checkableServerItem is already null at this point.
        layoutClickView.setOnClickListener(null);
        layoutClickView = null;
    }
}
