/*
 * Lists bookmarked graphics grouped by server and deletes one after a left swipe and a yes in a
 * confirm dialog. Loader 5 builds a ServerRangeLoader for the logged account and servers, and its
 * server-to-records map feeds the adapter's sections. A swipe stores the row's record and server
 * in itemToDelete and serverToDelete. onYes starts LoadTask 6, whose loadData saves the range
 * through the model provider, and success clears itemToDelete. Both pending fields are kept across
 * recreation through the saved-state bundle.
 */
package app.bookmarks;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.async.LoadTask;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.loaders.LoaderResult;
import app.loaders.ServerRangeLoader;
import app.model.ServerDto;
import app.model.ServerInfoRecord;
import app.swipe.SwipeDeleteCallback;

import dagger.android.support.AndroidSupportInjection;
import logging.Logger2;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.components.graphics.list.GraphicsRecyclerViewAdapter;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.fragment.graphics.AbstractGraphicsListFragment;

public class GraphicsBookmarkFragment
        extends AbstractGraphicsListFragment<ServerInfoRecord>
        implements YesNoDialog.Listener, LoadTask.LoadCallback<Void> {

    private static final String KEY_ITEM_TO_DELETE = "item_to_delete_save_key";
    private static final String KEY_SERVER_TO_DELETE = "server_to_delete_save_key";

    /**
     * Filled by AndroidSupportInjection in onCreate; the loader callbacks and loadData read the
     * logged configuration through it.
     */
    @Inject public ConnectionController connectionController;

    // state
    public ServerInfoRecord itemToDelete;
    /**
     * Set together with itemToDelete in showDeleteConfirmation and restored together in onCreate;
     * loadData needs both non-null for id 6.
     */
    public ServerDto serverToDelete;
    public final SwipeDeleteCallback.SwipeListener swipeListener;

    public static GraphicsBookmarkFragment newInstance() {
        return new GraphicsBookmarkFragment();
    }

    public GraphicsBookmarkFragment() {
        super();

        // The method reference captures this, so swipes always act on this fragment's pending
        // fields.
        this.swipeListener = this::showDeleteConfirmation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come before initLoader, because onCreateLoader reads connectionController
        // and initLoader may call it right away.
        AndroidSupportInjection.inject(this);

        super.onCreate(savedInstanceState);

        // Only a fragment recreated from saved state gets a bundle, so a swiped but unconfirmed
        // delete keeps its target; on first creation both fields stay null.
        if (savedInstanceState != null) {
            this.itemToDelete = (ServerInfoRecord) savedInstanceState.getSerializable(KEY_ITEM_TO_DELETE);
            this.serverToDelete = (ServerDto) savedInstanceState.getSerializable(KEY_SERVER_TO_DELETE);
        }

        // initLoader reuses a live loader with id 5 after recreation rather than starting a new
        // one.
        getLoaderManager().initLoader(5, null, this.loaderCallbacks);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save
        outState.putSerializable(KEY_ITEM_TO_DELETE, itemToDelete);
        outState.putSerializable(KEY_SERVER_TO_DELETE, serverToDelete);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ItemTouchHelper helper = new ItemTouchHelper(new SwipeDeleteCallback(getContext(), this.swipeListener, 0, ItemTouchHelper.LEFT));
        helper.attachToRecyclerView(this.rvGraphicList);

        // rvGraphicList and adapter are used before super.onViewCreated, so both must already
        // exist when this runs.
        this.adapter.setHeaderMode(AbstractSectioningMultiserverAdapter.HeaderMode.COUNT);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Void loadData(ProviderClients clients, int loaderId) {
        ModelContentProvider data = clients.getModelProvider();

        // Only id 6, the one onYes starts, does any work; any other id returns null without
        // touching the provider.
        switch (loaderId) {
            case 6:
                // Remove range
                {
                    // The account config id is read when the delete runs, not when the row was
                    // swiped.
                    long configServerId = this.connectionController.getLoggedConfiguration().getAccountConfig().getId();

                    data.saveRange(this.itemToDelete, configServerId, this.serverToDelete.getId());
                }
                break;
        }

        return null;
    }

    @Override
    public void onLoadStarted(int loaderId) {
    }

    @Override
    public void onLoadSucceeded(Void data, int loaderId) {
        // Only itemToDelete is reset; serverToDelete keeps its value until the next graphic-row
        // swipe replaces it.
        switch (loaderId) {
            case 6:
                this.itemToDelete = null;
                break;
        }
    }

    @Override
    public void onLoadException(Exception ex, int loaderId) {
        switch (loaderId) {
            case 6:
                // The tag is set before each of the two log calls, not once for both.
                Logger2.tag("BookmarksGraphics");
                Logger2.logMessage("Error while deleting bookmark");
                Logger2.tag("BookmarksGraphics");
                Logger2.logException(ex);
                break;
        }
    }

    @Override
    public void onLoadFailed(int loaderId) {
    }

    private void showDeleteConfirmation(RecyclerView.ViewHolder viewHolder) {
        YesNoDialog dialog = YesNoDialog.newInstance(
                YesNoDialog.YesNoAction.DELETE,
                getString(R.string.bookmarks_remove_bookmark_qst),
                getString(R.string.bookmarks_remove_bookmark_msg),
                getId());
        dialog.show(getFragmentManager(), "delete_dialog_tag");

        // Only graphic item rows set the target; other view holder types leave the fields as they
        // were. The answer arrives after this method returns, so setting them after show still
        // comes before onYes.
        if (viewHolder instanceof GraphicsRecyclerViewAdapter.GraphicItemViewHolder) {
            GraphicsRecyclerViewAdapter.GraphicItemViewHolder item = (GraphicsRecyclerViewAdapter.GraphicItemViewHolder) viewHolder;
            this.itemToDelete = (ServerInfoRecord) item.getItem();
            this.serverToDelete = item.getSource();
        }
    }

    @Override
    public void onYes(YesNoDialog.YesNoAction action) {
        new LoadTask<>(getActivity(), this, 6).execute();
    }

    @Override
    public void onNo(YesNoDialog.YesNoAction action) {
        // Refreshes the adapter without deleting anything; the pending fields are left as they
        // are.
        this.adapter.notifyDataChanged();
    }

    /**
     * Assigned during construction as a field initializer, so it exists when onCreate passes it to
     * initLoader.
     */
    public LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>>() {
                @Override
                public Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>>
                onCreateLoader(int id, Bundle args) {
                    long serverId = connectionController.getLoggedConfiguration().getAccountConfig().getId();

                    return new ServerRangeLoader(getActivity(), serverId, connectionController.getLoggedServers());
                }

                @Override
                public void onLoadFinished(Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> loader
                        , LoaderResult<Map<ServerDto, List<ServerInfoRecord>>> loaderResult) {
                    // On error the inherited showLoadError runs and the adapter keeps its old
                    // sections; otherwise the map, graphicCounts and the isGenericMode flag
                    // rebuild them.
                    if (loaderResult.hasException()) {
                        GraphicsBookmarkFragment.this.showLoadError(loaderResult.getException());
                    } else {
                        boolean multiServer = connectionController.getLoggedConfiguration().getAccountConfig().isGenericMode();

                        GraphicsBookmarkFragment.this.adapter.updateSections(
                                loaderResult.getValue()
                                , GraphicsBookmarkFragment.this.graphicCounts
                                , multiServer);
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> loader) {
                }

            };
}
