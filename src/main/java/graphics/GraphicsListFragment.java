/*
 * Shows graphics grouped by server and keeps that list in step with a background GraphicsTask and
 * a ServerListLoader. A view that is created fresh, or restored while a task was still running,
 * starts a GraphicsTask with a filter built from the fragment arguments, and later filter choices
 * restart it through onFilterSelected. The task reports back through the GraphicsCallback methods,
 * which store per-server counts and switch the empty view between progress, message and hidden.
 * The loader builds server sections from the logged servers and puts them into the adapter with
 * the latest counts. At most one task runs at a time, because startLoad and cancelLoad replace or
 * drop the one held in loadTask.
 */
package graphics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.LoaderResult;
import app.loaders.ServerListLoader;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.diagram2.GraphicsTask;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.base.ConnectionController;

import dashboard.FilterListener;
import dashboard.widgets.CustomToast;

import dagger.android.support.AndroidSupportInjection;

import logging.Logger2;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.fragment.graphics.AbstractGraphicsListFragment;

public class GraphicsListFragment extends AbstractGraphicsListFragment<IdentifiedServerInfo> implements GraphicsTask.GraphicsCallback, FilterListener {
    /**
     * Set by startLoad and cleared by cancelLoad and onGraphicsDownloaded; onSaveInstanceState
     * reads it to decide whether a restored view must reload.
     */
    public GraphicsTask loadTask;
    /**
     * Injected before attach; supplies the logged servers for the loader and the generic-mode
     * flag, and is passed to each GraphicsTask.
     */
    public ConnectionController settings;
    /**
     * Read from an integer resource in onCreate and passed to every GraphicsTask that startLoad
     * creates.
     */
    public long refreshInterval;
    /**
     * Holds the last connection-error toast so the next connection error can cancel it before
     * showing its own.
     */
    public Toast connectionToast;

    public final LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<IdentifiedServerInfo>>>> loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<IdentifiedServerInfo>>>>() {
        @Override
        public ServerListLoader onCreateLoader(int id, Bundle bundle) {
            // Loads the servers the controller reports as logged in, using the Activity as the
            // loader's context.
            return new ServerListLoader(GraphicsListFragment.this.getActivity(), GraphicsListFragment.this.settings.getLoggedServers());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Map<ServerDto, List<IdentifiedServerInfo>>>> loader, LoaderResult<Map<ServerDto, List<IdentifiedServerInfo>>> loaderResult) {
            if (loaderResult.hasException()) {
                GraphicsListFragment.this.showLoadError(loaderResult.getException());
            } else {
                // true ^ x equals !x, so the last argument is true only when the account is not in
                // generic mode; graphicCounts is whatever the latest onGraphicsDownloaded stored.
                GraphicsListFragment.this.adapter.updateSections(loaderResult.getValue(), GraphicsListFragment.this.graphicCounts, true ^ GraphicsListFragment.this.settings.getLoggedConfiguration().getAccountConfig().isGenericMode());
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, List<IdentifiedServerInfo>>>> loader) {
        }
    };

    /**
     * tgsIds may be null, in which case createFilter leaves the filter without targets.
     */
    public static GraphicsListFragment newInstance(ArrayList<Integer> tgsIds, String nodeName) {
        GraphicsListFragment graphicsListFragment = new GraphicsListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("NODE_NAME_KEY", nodeName);
        bundle.putIntegerArrayList("TGS_KEY", tgsIds);
        graphicsListFragment.setArguments(bundle);
        return graphicsListFragment;
    }

    public final void cancelLoad() {
        GraphicsTask asyncTask = this.loadTask;
        if (asyncTask != null) {
            // cancel(true) may interrupt a running task, and clearing the listener keeps any late
            // callback from reaching this fragment.
            asyncTask.cancel(true);
            this.loadTask.setListener(null);
            this.loadTask = null;
        }
    }

    @Override
    public void onGraphicsDownloaded(Map<ServerDto, List<IdentifiedServerInfo>> graphicsByServer, Map<ServerDto, Long> counts) {
        Logger2.tag("GraphicsListFragment");
        Logger2.debug("Download graphics - success");
        // Dropping the reference marks the task as done, so onSaveInstanceState saves no status
        // and a restored view does not reload.
        this.loadTask = null;
        this.graphicCounts = counts;
        // The list counts as empty unless some server has a positive count: for {A: 0, B: 3},
        // reaching B's 3 ends the loop and hides the empty view, while an empty map or all zeros
        // shows the message.
        Iterator<ServerDto> iterator = counts.keySet().iterator();
        boolean empty = true;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            } else if (counts.get(iterator.next()).longValue() > 0) {
                empty = false;
                break;
            }
        }
        if (empty) {
            this.levEmpty.showMessage();
        } else {
            // 8 is View.GONE.
            this.levEmpty.setVisibility(8);
        }
    }

    @Override
    public void onConnectionError(ConnectionException connectionException) {
        Logger2.tag("GraphicsListFragment");
        Logger2.error("onConnectionError");
        Logger2.tag("GraphicsListFragment");
        Logger2.exception(connectionException);
        // Cancels the previous connection toast so that repeated errors do not stack toasts.
        Toast toast = this.connectionToast;
        if (toast != null) {
            toast.cancel();
            this.connectionToast = null;
        }
        // A timeout cause picks a different message resource than other connection failures.
        if (connectionException.getCause() instanceof SocketTimeoutException) {
            this.connectionToast = CustomToast.makeCustomText(getActivity(), 2131820753, 0);
        } else {
            this.connectionToast = CustomToast.makeCustomText(getActivity(), 2131820752, 0);
        }
        this.connectionToast.show();
        // Raises a system notification that onDownloadStarted clears on the next attempt.
        NotificationUtils.setConnectionErrorNotification(getActivity().getApplicationContext());
        this.levEmpty.showMessage();
    }

    @Override
    public void onDownloadStarted() {
        NotificationUtils.cancelConnectionErrorNotification(getActivity().getApplicationContext());
        // 0 is View.VISIBLE; the empty view shows a progress indicator while the download runs.
        this.levEmpty.setVisibility(0);
        this.levEmpty.showProgress();
    }

    @Override
    public void onDownloadCancelled() {
        Logger2.debug("Download graphics cancelled");
    }

    @Override
    public void onDownloadError(Exception exc) {
        Logger2.tag("GraphicsListFragment");
        Logger2.error("Error while downloading graphics");
        Logger2.tag("GraphicsListFragment");
        Logger2.exception(exc);
        CustomToast.makeCustomText(getActivity(), 2131820886, 0).show();
        this.levEmpty.showMessage();
    }

    @Override
    public void onWebServiceError(WebServiceException webServiceException) {
        Logger2.tag("GraphicsListFragment");
        Logger2.error("onWebServiceException");
        Logger2.tag("GraphicsListFragment");
        Logger2.exception(webServiceException);
        // Uses the same message resource as onDownloadError.
        CustomToast.makeCustomText(getActivity(), 2131820886, 0).show();
        this.levEmpty.showMessage();
    }

    @Override
    public void onFilterSelected(GraphicsFilter graphicsFilter) {
        // Any filter selection restarts loading and drops the running task.
        startLoad(graphicsFilter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loader id 1000 with these callbacks; initLoader reuses an existing loader with that id
        // rather than creating a new one.
        getLoaderManager().initLoader(1000, null, this.loaderCallbacks);
        // Hands this fragment over as the FilterListener, so filter changes arrive in
        // onFilterSelected.
        this.graphicsListener.onFilterUpdated(this);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so that settings is set before any later lifecycle
        // step reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.refreshInterval = getResources().getInteger(2131427346);
    }

    @Override
    public void onDestroy() {
        // Stops the task and detaches its listener before the fragment goes away.
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        GraphicsTask asyncTask = this.loadTask;
        // Only an existing, unfinished task leaves this key; onViewCreated checks whether the key
        // is present and does not read its value.
        if (!(asyncTask == null || AsyncTask.Status.FINISHED.equals(asyncTask.getStatus()))) {
            bundle.putSerializable("ASYNC_STATUS_KEY", this.loadTask.getStatus());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        // A first creation always loads; a restored view reloads only if the saved state marks an
        // unfinished task, and otherwise no task is started.
        if (bundle == null) {
            startLoad(createFilter());
        } else if (bundle.containsKey("ASYNC_STATUS_KEY")) {
            startLoad(createFilter());
        }
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onCleared() {
        // Stops any load and leaves the empty message shown.
        cancelLoad();
        this.levEmpty.showMessage();
    }

    @Override
    public void onLicenseError(LicenseException licenseException) {
        Logger2.tag("GraphicsListFragment");
        Logger2.error("onLicenseException");
        Logger2.tag("GraphicsListFragment");
        Logger2.exception(licenseException);
        // A license error goes to graphicsListener.onSummaryReceived, whereas the other error
        // callbacks show a toast.
        this.graphicsListener.onSummaryReceived(licenseException);
        this.levEmpty.showMessage();
    }

    /** An empty filter, narrowed to the node's technological groups when they are given. */
    public final GraphicsFilter createFilter() {
        GraphicsFilter graphicsFilter = GraphicsFilter.createEmpty();
        ArrayList<Integer> tgsIds = getArguments().getIntegerArrayList("TGS_KEY");
        if (tgsIds != null) {
            graphicsFilter.setTargets(tgsIds);
        }
        return graphicsFilter;
    }

    public final void startLoad(GraphicsFilter graphicsFilter) {
        // Each call cancels any running task, creates a new one and keeps only the latest in loadTask.
        cancelLoad();
        GraphicsTask task = new GraphicsTask(getContext(), this.settings, graphicsFilter, null, null, this.refreshInterval, this);
        this.loadTask = task;
        task.setListener(this);
        this.loadTask.execute(new Void[0]);
    }
}
