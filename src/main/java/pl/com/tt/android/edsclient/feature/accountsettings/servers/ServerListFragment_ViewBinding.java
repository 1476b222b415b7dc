/*
 * Wires a ServerListFragment to its inflated layout. The constructor finds the floating menu, the
 * edit and duplicate buttons and the list by id, assigns them to the fragment's fields, and
 * attaches debounced click listeners that call the fragment's add, edit and duplicate handlers.
 * The three clicked views are kept so that unbind can remove their listeners. The constructor runs
 * on the UI thread; unbind may run once, and a second call throws IllegalStateException.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import pl.com.tt.android.edsclient.R;

public class ServerListFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind, which uses it to tell whether bindings were already
     * cleared.
     */
    public ServerListFragment target;

    /**
     * Kept apart from the fragment's fields because unbind clears listeners after nulling those
     * fields; the add button has no fragment field, so addServerView is its only reference here.
     */
    public View editServerView;
    public View duplicateServerView;
    public View addServerView;

    @UiThread
    public ServerListFragment_ViewBinding(ServerListFragment target, View source) {
        this.target = target;

        // Throws when the id is missing or the view has another type, and the message names the
        // field.
        target.famServerOptions = Utils.findRequiredViewAsType(source,
                                                         R.id.fam_server_options,
                                                         "field 'famServerOptions'",
                                                         FloatingActionMenu.class);
        View view;
        // Found once as a plain View, so the same instance is cast into the field and given the
        // click listener; the description names both uses.
        view = Utils.findRequiredView(source,
                                           R.id.fab_edit_server,
                                           "field 'fabEditServer' and method 'onEditServerClicked'");
        target.fabEditServer = Utils.castView(view,
                                                   R.id.fab_edit_server,
                                                   "field 'fabEditServer'",
                                                   FloatingActionButton.class);
        editServerView = view;
        // Clicks arrive through onDebouncedClick, and the fragment's handler reads the adapter's
        // selection at click time.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View doClick) {
                target.onEditServerClicked();
            }
        });
        view = Utils.findRequiredView(source,
                                           R.id.fab_duplicate_server,
                                           "field 'fabDuplicateServer' and method 'onDuplicateServerClicked'");
        target.fabDuplicateServer = Utils.castView(view,
                                                        R.id.fab_duplicate_server,
                                                        "field 'fabDuplicateServer'",
                                                        FloatingActionButton.class);
        duplicateServerView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View doClick) {
                target.onDuplicateServerClicked();
            }
        });
        // The list has no click handler, so only its field is set.
        target.rvServers = Utils.findRequiredViewAsType(source,
                                                 R.id.rv_servers,
                                                 "field 'rvServers'",
                                                 RecyclerView.class);
        // The chained assignment keeps the add button for unbind and also in the local that
        // receives its listener.
        addServerView = view = Utils.findRequiredView(source,
                                                           R.id.fab_add_server,
                                                           "method 'onAddServerClicked'");
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View doClick) {
                target.onAddServerClicked();
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        ServerListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.famServerOptions = null;
        target.fabEditServer = null;
        target.fabDuplicateServer = null;
        target.rvServers = null;

        editServerView.setOnClickListener(null);
        editServerView = null;
        duplicateServerView.setOnClickListener(null);
        duplicateServerView = null;
        addServerView.setOnClickListener(null);
        addServerView = null;
    }
}
