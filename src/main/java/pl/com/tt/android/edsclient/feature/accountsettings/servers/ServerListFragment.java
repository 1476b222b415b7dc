/*
 * Shows the server list in a RecyclerView with add, edit and duplicate buttons, handing every
 * action to a ServersPresenter. onViewCreated builds the adapter with the presenter as its
 * listener, so row taps, removals and drag reorders reach the presenter directly. The presenter
 * calls back through the ServersView methods to fill the list, show per-server errors and toggle
 * the buttons. The adapter owns the selection; the fragment reads it for edit and duplicate and
 * holds it in a field between onSaveInstanceState and the next onViewCreated.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.base.MvpFragment;

import app.model.ServerDto;

import app.report.UiUtils;

import app.servers.ServersPresenter;
import app.servers.ServersView;

import app.swipe.ReorderCallback;

import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;

public class ServerListFragment
        extends MvpFragment<ServerListPresenter>
        implements ServersView {

    @BindView(R.id.fam_server_options)
    public FloatingActionMenu famServerOptions;

    @BindView(R.id.fab_edit_server)
    public FloatingActionButton fabEditServer;

    @BindView(R.id.fab_duplicate_server)
    public FloatingActionButton fabDuplicateServer;

    @BindView(R.id.rv_servers)
    public RecyclerView rvServers;

    public ServerListRecyclerViewAdapter adapter;
    public ServerDto savedServer;

    /**
     * Shows the whole floating menu only when the list is idle; while the list is being dragged or
     * settling, the menu is GONE.
     */
    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        famServerOptions.setVisibility(View.VISIBLE);
                    }
                    else {
                        famServerOptions.setVisibility(View.GONE);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };

    public static ServerListFragment newInstance() {
        return new ServerListFragment();
    }

    @Override
    public ServerListPresenter createPresenter() {
        // The ServersPresenter returned here also becomes the adapter's action listener in
        // onViewCreated.
        return new ServersPresenter();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ServerDto getCurrentAccount() {
        // The adapter's selected server, or null when none is selected; the adapter exists only
        // after onViewCreated.
        return adapter.getSelectedServer();
    }

    @Override
    public void showServerMap(Map<ServerDto, List<String>> errors) {
        adapter.setServerErrors(errors);
    }

    /**
     * Edit and duplicate are toggled separately, and the add button is not affected.
     */
    @Override
    public void setButtonsEnabled(boolean enabled, boolean duplicate) {
        fabEditServer.setEnabled(enabled);
        fabDuplicateServer.setEnabled(duplicate);
    }

    @OnClick(R.id.fab_add_server)
    public void onAddServerClicked() {
        getPresenter().addServer();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and destroyed only after the fragment's own teardown.
        super.onDestroy();
        getPresenter().detachView();
        getPresenter().destroy();
    }

    @OnClick(R.id.fab_duplicate_server)
    public void onDuplicateServerClicked() {
        getPresenter().duplicateServer(adapter.getSelectedServer());
    }

    @OnClick(R.id.fab_edit_server)
    public void onEditServerClicked() {
        getPresenter().editServer(adapter.getSelectedServer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: the keyboard is hidden and the server list is loaded again.
        UiUtils.hideKeyboard(getActivity(), getView());
        getPresenter().loadServers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored in a field, not in outState, so the selection is restored only if this same
        // fragment instance recreates its view.
        savedServer = adapter.getSelectedServer();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rvServers.setLayoutManager(llm);
        // The saved selection is applied before setAdapter, so the first bind already checks that
        // row.
        adapter = new ServerListRecyclerViewAdapter(getPresenter());
        if (savedServer != null) {
            adapter.setSelectedServer(savedServer);
        }
        rvServers.setAdapter(adapter);
        rvServers.addOnScrollListener(scrollListener);
        // Rows can be dragged up or down and swiped left.
        ItemTouchHelper.Callback callback =
                new ReorderCallback<>(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.LEFT,
                        getActivity(),
                        rvServers);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvServers);
        // Both buttons start enabled only when a selection was restored, and both start disabled
        // otherwise.
        boolean activeSelection = adapter.getSelectedServer() != null;
        setButtonsEnabled(activeSelection, activeSelection);
    }

    @Override
    public void showServers(List<ServerDto> items) {
        adapter.setServers(items);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_servers;
    }

    @Override
    public int getPresenterId() {
        return R.id.server_list_id;
    }
}
