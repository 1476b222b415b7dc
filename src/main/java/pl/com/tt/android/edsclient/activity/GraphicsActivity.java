/*
 * Shows one server-rendered graphic and drives it through a chain of AsyncTask subclasses that
 * open, resize, set the viewport, navigate, close and save the active-areas flag. Each task result
 * is then handed to a bound GraphicsServiceImpl viewer. onCreate reads the intent extras, and in
 * the main role it starts the open task. onCompleted stores the returned url and starts a resize,
 * and the resize completion pushes the url to the viewer through updateViewerUrl. Graphics that
 * point at a window or subwindow are opened in a nested GraphicsActivity started for result, which
 * reports back the file and source to open next. The fields url, fileName, sourceName, prevFile,
 * prevSource and the three boolean flags are shared by all callbacks and saved across recreation;
 * the service is bound in onResume and unbound in onPause.
 */
package pl.com.tt.android.edsclient.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.placeholder.DiagramData;
import app.placeholder.ItemUpdate;

import app.diagram.DiagramItem;
import app.diagram.DiagramItemView;
import app.diagram.GraphicMetadata;

import app.dialog.PointsDialog;
import app.dialog.ProgressDialogFragment;
import dialog.TrendPickerDialogFragment;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;

import graphics.GraphicsView;

import host.DiagramHost;

import app.loaders.LoaderResult;
import loaders.RefreshStateLoader;
import app.loaders.ServerRangeLoader;

import logging.Logger2;

import app.model.ServerDto;
import app.model.ServerInfo;
import app.model.ServerInfoRecord;

import app.prefs.PreferenceStore;

import app.services.ProgressCallbacks;

import app.base.ConnectionController;

import dagger.android.AndroidInjection;

import state.DiagramCallback;

import sync.BookmarkTask;
import app.sync2.ProfileLoadTask;
import app.sync2.RemoteUpdateTask;
import app.sync2.UpdateSettingTask;

import app.diagram2.ClearCacheTask;
import app.diagram2.DiagramAreaTask;
import app.diagram2.DiagramExportTask;
import app.diagram2.ResolutionSaveTask;
import app.diagram2.TextUpdateTask;

import types.DiagramType;

import app.report.AppUtils;

import model.ScreenType;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.fragment.graphics.GraphicsFragment;
import pl.com.tt.android.edsclient.services.GraphicsServiceImpl;
import pl.com.tt.eds.wsclient.model.DiagramArea;
import pl.com.tt.eds.wsclient.model.DiagramPosition;
import pl.com.tt.eds.wsclient.model.DiagramResolution;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

public class GraphicsActivity extends BaseActivity implements DiagramExportTask.ExportListener, ResolutionSaveTask.ResolutionListener, ProfileLoadTask.ProfileLoadListener, TextUpdateTask.UpdateListener, DiagramAreaTask.AreaListener, RemoteUpdateTask.RemoteUpdateListener,
                                                              DiagramItemView.ItemListener, PointsDialog.PointsListener, DiagramHost, GraphicsFragment.GraphicsListener, ClearCacheTask.ClearListener,
                                                              LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    private static final String TAG = "GraphicsActivity";
    /**
     * Single tag for every progress dialog, so dismissProgressDialog can find whichever one is
     * showing in the fragment manager, no matter which callback opened it.
     */
    private static final String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";
    private static final String POINTS_DIALOG_TAG = "POINTS_DIALOG_TAG";
    private static final String TREND_PICKER_DIALOG_TAG = "TREND_PICKER_DIALOG_TAG";
    /**
     * The same key is used for the launch extra, the result extra in finishWithResult and the
     * saved instance state, so all three must stay in step.
     */
    private static final String FILE_KEY = "file";
    private static final String URL_KEY = "URL_KEY";
    private static final String PREV_URL_KEY = "PREV_URL_KEY";
    private static final String PREV_FILE_KEY = "PREV_FILE_KEY";
    private static final String PREV_SOURCE_KEY = "PREV_SOURCE_KEY";
    private static final String SHOW_WINDOW_KEY = "SHOW_WINDOW_KEY";
    private static final String BACK_PRESSED_KEY = "BACK_PRESSED_KEY";
    /**
     * For these four keys only presence matters: onSaveInstanceState stores a task status under
     * one, and restoreAsyncTasks tests containsKey to decide which task to start again.
     */
    private static final String ASYNC_SAVE_AREAS_KEY = "ASYNC_SAVE_AREAS_KEY";
    private static final String ASYNC_OPEN_DIAGRAM_KEY = "ASYNC_OPEN_DIAGRAM_KEY";
    private static final String ASYNC_RESIZE_DIAGRAM_KEY = "ASYNC_RESIZE_DIAGRAM_KEY";
    private static final String ASYNC_CLOSE_DIAGRAM_KEY = "ASYNC_CLOSE_DIAGRAM_KEY";
    /**
     * Request code for the nested window activity; onActivityResult acts only when both this code
     * and RESULT_OK match.
     */
    private static final int ASYNC_GRAPHIC_REQUEST = 232;
    /**
     * Distinct loader ids are needed because this activity is the callback for the refresh loader,
     * while activeAreasLoader handles the other one.
     */
    private static final int REFRESH_STATE_LOADER_ID = 2345;
    private static final int ACTIVE_AREAS_STATE_LOADER_ID = 5;
    private static final String GRAPHICS_FRAGMENT_TAG = "graphics_fragment_tag";
    /**
     * Read from the SERVER_KEY extra; its gfx address and https flag shape the viewer URL, and its
     * home graphic fields are written by updateServerState.
     */
    private transient ServerDto server;
    /**
     * Handed to the service binder as listener and carried across configuration changes through
     * onRetainCustomNonConfigurationInstance.
     */
    private DiagramCallback retainedState;
    /**
     * Set from the open task result in onCompleted, or copied from prevUrl outside the main role;
     * it is passed to every task except the open task.
     */
    private String url;
    /**
     * pendingFile and pendingSource are set only by onItemOpened and returned to the caller by
     * finishWithResult.
     */
    private String pendingFile;
    private String pendingSource;
    private String fileName;
    private String sourceName;
    private String group;
    /**
     * URL sent to DiagramExportTask by openDiagramAsync; it starts as the URL_KEY extra and is
     * replaced by the current url in openFile.
     */
    private String prevUrl;
    /**
     * prevFile and prevSource hold the file and source shown before onItemOpened or onItemClosed,
     * for the rollback in onTimeoutError.
     */
    private String prevFile;
    private String prevSource;
    /**
     * Null until the service connects and again after it disconnects, which is why the helper
     * methods check it before each call.
     */
    private ProgressCallbacks diagramViewer;
    /**
     * Looked up by tag in onCreate after the fragment is attached or restored.
     */
    private GraphicsView graphicsFragment;
    /**
     * Exposed to the host interface through getAccountService and getPreferences.
     */
    public ConnectionController session;
    public PreferenceStore settings;
    private DiagramServiceConnection serviceConnection;
    private RemoteUpdateTask startNewGraphicTask;
    private TextUpdateTask navigateTask;
    private ResolutionSaveTask resizeDiagramTask;
    private DiagramAreaTask setViewportTask;
    private DiagramExportTask openDiagramTask;
    private ProfileLoadTask closeDiagramTask;
    private ClearCacheTask saveAreasTask;
    /**
     * Only DIAGRAM_ROLE_MAIN counts as phone mode; see isPhoneMode.
     */
    private DiagramData diagramRole;
    /**
     * Set by onItemClosed so that handleGraphic sends a window or subwindow graphic to a nested
     * activity instead of showing it here.
     */
    private boolean showWindow = false;
    /**
     * Set on back outside phone mode; onStarted4 and onCompleted4 read it to show the closing
     * dialog and to close instead of refreshing the viewer.
     */
    private boolean backPressed = false;
    /**
     * Set by onItemOpened and onItemClosed, which show their own progress dialog. It is consumed
     * once, either by handleGraphic (which then skips the dismiss) or by onTimeoutError (which
     * rolls back).
     */
    private boolean suppressNextDialog = false;

    /**
     * Service connection used for binding to diagram service.
     */
    public class DiagramServiceConnection implements ServiceConnection {

        /**
         * The cast means only a service returning GraphicsBinder works here. Registering
         * retainedState yields the ProgressCallbacks, which first get the server's two timeouts.
         * When url is already known, it is pushed at once so a rebind after onResume shows the
         * current diagram.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger2.setTag(TAG);
            Logger2.debug("onServiceConnected url: %s", url);

            GraphicsServiceImpl.GraphicsBinder diagramBinder = (GraphicsServiceImpl.GraphicsBinder) binder;
            diagramViewer = diagramBinder.attachListener(retainedState);
            diagramViewer.onProgress(server.getApiConnectionTimeout(), server.getGraphicsLoadingTimeout());
            if (url != null) {
                updateViewerUrl();
            }
        }

        /**
         * Cancels scheduled viewer work and drops the reference, so later helper calls become
         * no-ops until the next connect.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.setTag(TAG);
            Logger2.debug("onServiceDisconnected");

            diagramViewer.cancelScheduled();
            diagramViewer = null;
        }
    }

    /**
     * Builds the launch intent whose extras onCreate reads back; server and role are read with
     * getSerializable, so the keys and types here must match.
     */
    public static class GraphicsIntent extends Intent {

        public GraphicsIntent(Context context, ServerDto server, String source, String file, String url, DiagramData role) {
            super(context, GraphicsActivity.class);
            this.putExtra("SERVER_KEY", server);
            this.putExtra("source", source);
            this.putExtra(FILE_KEY, file);
            this.putExtra(URL_KEY, url);
            this.putExtra("DIAGRAM_ROLE_KEY", role);
        }

    }

    /**
     * Second loader. It loads the records for just this server and marks the fragment busy when
     * the current source and file are among them.
     */
    private LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> activeAreasLoader = new LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>>() {
        @Override
        public Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> onCreateLoader(int id, Bundle args) {
            // The account configuration id is passed as the loader's first argument.
            long recordTime = session.getLoggedConfiguration().getAccountConfig().getId();
            Set<ServerDto> servers = new HashSet<>();
            servers.add(server);

            return new ServerRangeLoader(GraphicsActivity.this, recordTime, servers);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> loader,
                                   LoaderResult<Map<ServerDto, List<ServerInfoRecord>>> data) {
            if (data.hasException()) {
                onDatabaseError(data.getException());
            } else {
                Map<ServerDto, List<ServerInfoRecord>> map = data.getValue();
                // Looked up with the same server object that was put into the request set in
                // onCreateLoader.
                List<ServerInfoRecord> list = map.get(server);

                // Example: a record with name equal to sourceName and url equal to fileName sets
                // busy to true and stops the loop; if no record matches, busy becomes false.
                for (ServerInfo si : list) {
                    if (si.getName().equals(sourceName) && si.getUrl().equals(fileName)) {
                        graphicsFragment.setBusy(true);
                        return;
                    }
                }
                graphicsFragment.setBusy(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, List<ServerInfoRecord>>>> loader) {
        }
    };

    /**
     * startService comes first because bindService is called with flags 0, which does not create
     * the service itself. The connection object is reused so the unbind in onPause matches it.
     */
    private void bindDiagramService() {
        Intent intent = new Intent(this, GraphicsServiceImpl.class);
        startService(intent);
        if (serviceConnection == null) {
            serviceConnection = new DiagramServiceConnection();
        }

        bindService(intent, serviceConnection, 0);
    }

    /**
     * Called only from onDestroy in phone mode, so nested window activities leave the service
     * running for their parent.
     */
    private void stopDiagramService() {
        if (diagramViewer != null) {
            diagramViewer.cancelScheduled();
        }

        // stop diagram viewer service
        stopService(new Intent(this, GraphicsServiceImpl.class));
    }

    /**
     * Finds the dialog by its shared tag; it does nothing if no progress dialog is showing.
     */
    private void dismissProgressDialog() {
        Fragment progressDialog = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (progressDialog != null) {
            ProgressDialogFragment pd = (ProgressDialogFragment) progressDialog;
            pd.dismiss();
        }
    }

    private void showProgressDialog(int messageId) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(R.string.loading, messageId, false);
        progressDialog.show(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    /**
     * Unlike releaseViewer, this ends the viewer session through onComplete instead of only
     * cancelling scheduled work.
     */
    private void stopViewerSession() {
        if (diagramViewer != null) {
            diagramViewer.onComplete();
        }
    }

    /**
     * Records the current file and source as the server's home graphic, both on this server object
     * and on the logged server with the same id. navigate later reads these fields for
     * DIAGRAM_NAVIGATE_HOME.
     */
    private void updateServerState() {
        server.setHomeGraphicFileName(fileName);
        server.setHomeGraphicSourceName(sourceName);

        for (ServerDto s : session.getLoggedServers()) {
            if (s.getId() == server.getId()) {
                s.setHomeGraphicFileName(fileName);
                s.setHomeGraphicSourceName(sourceName);
            }
        }
    }

    /**
     * commitNow is used so findFragmentByTag in onCreate finds the fragment right after this call.
     */
    private void attachGraphicsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        GraphicsFragment diagramFragment = new GraphicsFragment();
        fragmentTransaction.replace(R.id.graphics_container, diagramFragment, GRAPHICS_FRAGMENT_TAG);
        fragmentTransaction.commitNow();
    }

    /**
     * The caller's onActivityResult opens the returned file and source only when both are
     * non-empty.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(URL_KEY, url);
        intent.putExtra(FILE_KEY, pendingFile);
        intent.putExtra("source", pendingSource);
        intent.putExtra("SERVER_KEY", server);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateViewerUrl() {
        if (diagramViewer != null) {
            String translatedUrl = url;
            // An empty gfx address leaves the url unchanged.
            if (!server.getGfxAddress().isEmpty()) {
                String[] tmp = url.split("/");
                String filename = tmp[tmp.length - 1];
                String proto = server.isUseHttps() ? "https://" : "http://";
                String ip = server.getGfxAddress();
                // Adds the separating slash only when the address does not already end with one.
                if (ip.length() > 0 && !Character.toString(ip.charAt(ip.length() - 1)).matches("/")) {
                    ip = ip + "/";
                }
                translatedUrl = proto + ip + filename + "/";
            }

            diagramViewer.onTrendLoaded(translatedUrl, diagramRole.getTrendSource());
        }
    }

    /**
     * The else-if chain restarts at most one task, in the order close, open, resize, save areas.
     * Resize and save take their arguments from the current fragment state, because the bundle
     * holds only the task status.
     */
    private void restoreAsyncTasks(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(ASYNC_CLOSE_DIAGRAM_KEY)) {
            closeDiagramAsync();
        } else if (savedInstanceState.containsKey(ASYNC_OPEN_DIAGRAM_KEY)) {
            openDiagramAsync();
        } else if (savedInstanceState.containsKey(ASYNC_RESIZE_DIAGRAM_KEY)) {
            resizeDiagramAsync(graphicsFragment.getPageCount(), graphicsFragment.getLastIndex());
        } else if (savedInstanceState.containsKey(ASYNC_SAVE_AREAS_KEY)) {
            saveAreasAsync(graphicsFragment.isEmptyState());
        }
    }

    /**
     * The graphics toolbar layout is inflated only on the first call and found by id on later
     * ones. The subtitle uses the argument when it is non-empty and otherwise falls back to the
     * fileName field: setCurrentGraphicId("X") shows X, while setGraphicId passes null.
     */
    private void updateToolbarTitle(String fileName) {
        ViewGroup toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            View toolbarInternal = toolbar.findViewById(R.id.graphicsToolbar);
            if (toolbarInternal == null) {
                toolbarInternal = getLayoutInflater().inflate(R.layout.toolbar_graphics, toolbar, true);
            }

            TextView title = toolbarInternal.findViewById(R.id.graphicsTitle);
            TextView subtitle = toolbarInternal.findViewById(R.id.graphicsSubtitle);
            String text = getString(R.string.app_name_graphics, diagramRole.getDisplayName());
            title.setText(text);
            String serverText;
            if ((fileName == null) || fileName.isEmpty()) {
                serverText = getString(R.string.graphics_subtitle, this.fileName, server.getServerName());
            } else {
                serverText = getString(R.string.graphics_subtitle, fileName, server.getServerName());
            }
            subtitle.setText(serverText);
        }
    }

    /**
     * Cancels scheduled viewer work before the open task starts again.
     */
    private void reopenDiagram() {
        releaseViewer();
        openDiagramAsync();
    }

    /**
     * cancel(true) may interrupt running work, and the field is cleared so the task is no longer
     * tracked.
     */
    private void cancelAsyncTasks() {
        if (startNewGraphicTask != null) {
            startNewGraphicTask.cancel(true);
            startNewGraphicTask = null;
        }

        if (navigateTask != null) {
            navigateTask.cancel(true);
            navigateTask = null;
        }

        if (openDiagramTask != null) {
            openDiagramTask.cancel(true);
            openDiagramTask = null;
        }

        if (resizeDiagramTask != null) {
            resizeDiagramTask.cancel(true);
            resizeDiagramTask = null;
        }

        if (saveAreasTask != null) {
            saveAreasTask.cancel(true);
            saveAreasTask = null;
        }

        if (setViewportTask != null) {
            setViewportTask.cancel(true);
            setViewportTask = null;
        }
    }

    /**
     * Run specified action on UI thread.
     */
    private void runOnUiThreadCallback(final UpdateSettingTask.ActionCallback callback) {
        // Posts to the main thread so runIfStarted touches the activity there, whichever thread
        // UpdateSettingTask calls back on.
        runOnUiThread(() -> runIfStarted(callback));
    }

    /**
     * Run specified action if parent activity is started.
     */
    private void runIfStarted(UpdateSettingTask.ActionCallback callback) {
        // Below STARTED, both the server update and the callback are dropped, not deferred.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            updateServerState();
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * Used by phone-mode back directly, and outside phone mode only after the resize started by
     * back completes.
     */
    private void closeDiagramAsync() {
        Logger2.setTag(TAG);
        Logger2.debug("startAsyncCloseDiagram(); url: " + url + " role: " + diagramRole.toString());
        closeDiagramTask = new ProfileLoadTask(this, session, server, url, diagramRole, this);
        closeDiagramTask.execute();
    }

    /**
     * Callers set showWindow first, so the graphic this task produces is routed to a nested
     * activity by handleGraphic.
     */
    private void startNewGraphicAsync(String id) {
        startNewGraphicTask = new RemoteUpdateTask(this, session, server, url, id, diagramRole, this);
        startNewGraphicTask.execute();
    }

    /**
     * Clears showWindow before launching the child. The child gets a window or subwindow role, so
     * its onCreate copies the url instead of opening a diagram.
     */
    private void startNewGraphic2(DiagramData diagramRole, String source, String fileName) {
        Logger2.setTag(TAG);
        Logger2.debug("startNewGraphic(); " + diagramRole + " source: " + source + " file: " + fileName);

        showWindow = false;
        startActivityForResult(new GraphicsIntent(this, server, source, fileName, url, diagramRole), ASYNC_GRAPHIC_REQUEST);
    }

    /**
     * Checks in order: a window with a file name and showWindow set opens a window child;
     * otherwise a subwindow with the same conditions opens a subwindow child; otherwise the
     * graphic is shown here. For example, with showWindow false a graphic that has a window is
     * still shown in this activity.
     */
    private void handleGraphic(GraphicMetadata graphic) {
        Metadata window = graphic.getWindow();
        Metadata subwindow = graphic.getSubwindow();
        if (window != null && showWindow && !TextUtils.isEmpty(window.getFileName())) {
            releaseViewer();
            startNewGraphic2(DiagramData.DIAGRAM_ROLE_WINDOW, window.getSource(), window.getFileName());
        } else if (subwindow != null && showWindow && !TextUtils.isEmpty(subwindow.getFileName())) {
            releaseViewer();
            startNewGraphic2(DiagramData.DIAGRAM_ROLE_SUBWINDOW, subwindow.getSource(), subwindow.getFileName());
        } else {
            // After onItemOpened or onItemClosed, the first graphic leaves their progress dialog
            // alone once and clears the flag.
            if (suppressNextDialog) {
                suppressNextDialog = false;
            } else {
                dismissProgressDialog();
            }
            // The role picks which metadata of the graphic applies. Null means nothing applies to
            // this role, so the activity returns its result to the caller.
            Metadata metadata = diagramRole.getMetadata(graphic);
            if (metadata == null) {
                releaseViewer();
                finishWithResult();
            } else {
                graphicsFragment.showDiagram(metadata, graphic.getBitmap(), graphic.getHistory());
            }
        }
    }

    private void navigateAsync(ItemUpdate itemUpdate) {
        navigateTask = new TextUpdateTask(this, session, server, url, itemUpdate, this);
        navigateTask.execute();
    }

    /**
     * Used only by back outside phone mode. The fragment's current index and selected count are
     * passed as width and height, and backPressed then makes the resize callbacks close the
     * diagram.
     */
    private void resizeToDefaultSize() {
        resizeDiagramAsync(graphicsFragment.getCurrentIndex(), graphicsFragment.getSelectedCount());
    }

    /**
     * Callers are onCompleted, setViewSize, resizeToDefaultSize and restoreAsyncTasks; the size is
     * sent together with the url and role.
     */
    private void resizeDiagramAsync(int width, int height) {
        Logger2.setTag(TAG);
        Logger2.debug("startResizeDiagram(); w: %d h: %d", width, height);

        resizeDiagramTask = new ResolutionSaveTask(this, session, server, url, new DiagramResolution(width, height), diagramRole, this);
        resizeDiagramTask.execute();
    }

    /**
     * Runs with the application context, and the flag is passed as the task's first argument.
     */
    private void saveAreasAsync(boolean set) {
        saveAreasTask = new ClearCacheTask(set, this, getApplicationContext());
        saveAreasTask.execute();
    }

    /**
     * Uses prevUrl rather than url, and group, which is only set by onItemOpened.
     */
    private void openDiagramAsync() {
        Logger2.setTag(TAG);
        Logger2.debug("startAsyncOpenDiagram(); source: " + sourceName + "; file: " + fileName + "; role: " + diagramRole + " group: " + group + "; address: " + server.getAddress() + "; url: " + prevUrl);
        openDiagramTask = new DiagramExportTask(this, session, sourceName, fileName, prevUrl, group, server, this);
        openDiagramTask.execute();
    }

    /**
     * The viewport is the rectangle from its top-left to its bottom-right corner, both in the
     * given coordinates.
     */
    private void setViewportAsync(double tlX, double tlY, double brX, double brY) {
        DiagramPosition tl = new DiagramPosition(tlX, tlY);
        DiagramPosition br = new DiagramPosition(brX, brY);
        DiagramArea viewport = new DiagramArea(tl, br);

        setViewportTask = new DiagramAreaTask(this, session, server, url, viewport, diagramRole, this);
        setViewportTask.execute();
    }

    /**
     * Only cancels scheduled viewer work; the binding and viewer reference stay.
     */
    private void releaseViewer() {
        if (diagramViewer != null) {
            diagramViewer.cancelScheduled();
        }
    }

    /**
     * ConnectException maps to unable_to_connect, SocketTimeoutException to request_timeout, and
     * any other exception to method_not_allowed, all passed to setSelectedIndex.
     */
    private void showExceptionToast(Exception exception) {

        if (exception instanceof ConnectException) {
            graphicsFragment.setSelectedIndex(R.string.unable_to_connect);
        } else if (exception instanceof SocketTimeoutException) {
            graphicsFragment.setSelectedIndex(R.string.request_timeout);
        } else {
            graphicsFragment.setSelectedIndex(R.string.method_not_allowed);
        }
    }

    private void showWebServiceErrorToast() {
        graphicsFragment.setSelectedIndex(R.string.unable_to_connect);
    }

    /**
     * The fields are set before openDiagramAsync because it reads fileName, sourceName and
     * prevUrl. prevUrl takes the current url, so the open task gets the diagram being replaced.
     */
    private void openFile(String fileName, String source) {
        releaseViewer();
        this.fileName = fileName;
        this.sourceName = source;
        this.prevUrl = url;
        openDiagramAsync();
    }

    private void showLoading() {
        graphicsFragment.setVisible2(true);
    }

    @Override
    public ScreenType getScreenType() {
        return null;
    }

    /**
     * Decides whether onCreate opens a diagram, whether onDestroy stops the service, and how back
     * behaves.
     */
    @Override
    public boolean isPhoneMode() {
        return DiagramData.DIAGRAM_ROLE_MAIN.equals(diagramRole);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection and the content view come before super.onCreate, so anything run by the base
        // class already sees them.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_graphics);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The activity cannot run without the launch extras and fails fast with
        // IllegalStateException.
        if (extras == null) {
            throw new IllegalStateException("Aktywno\u015b\u0107 nie zosta\u0142a poprawnie zainicjalizowana: getExtras() == null");
        }

        server = (ServerDto) extras.getSerializable("SERVER_KEY");
        sourceName = extras.getString("source");
        fileName = extras.getString(FILE_KEY);
        prevUrl = extras.getString(URL_KEY);
        diagramRole = (DiagramData) extras.getSerializable("DIAGRAM_ROLE_KEY");

        // On recreation the fragment manager restores the fragment itself, so it is attached only
        // on a fresh start.
        if (savedInstanceState == null) {
            attachGraphicsFragment();
        }

        graphicsFragment = (GraphicsView) getSupportFragmentManager().findFragmentByTag(GRAPHICS_FRAGMENT_TAG);
        updateToolbarTitle(null);

        // Returns the object handed over by onRetainCustomNonConfigurationInstance before a
        // configuration change, or null on a fresh start.
        retainedState = (DiagramCallback) getLastCustomNonConfigurationInstance();
        if (retainedState == null) {
            retainedState = new DiagramCallback();
        }

        retainedState.attach(this);

        // Saved values override the extras, but sourceName is not saved, so it always comes from
        // the launch intent.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString(FILE_KEY);
            url = savedInstanceState.getString(URL_KEY);
            prevUrl = savedInstanceState.getString(PREV_URL_KEY);
            showWindow = savedInstanceState.getBoolean(SHOW_WINDOW_KEY);
            backPressed = savedInstanceState.getBoolean(BACK_PRESSED_KEY);
            prevFile = savedInstanceState.getString(PREV_FILE_KEY);
            prevSource = savedInstanceState.getString(PREV_SOURCE_KEY);
        } else {
            // A fresh start in the main role opens the diagram; other roles reuse the URL given by
            // the parent.
            if (isPhoneMode()) {
                openDiagramAsync();
            } else {
                url = prevUrl;
            }
        }

        // Loaders are started last, after graphicsFragment is set, because both finish callbacks
        // use it.
        getSupportLoaderManager().initLoader(REFRESH_STATE_LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(ACTIVE_AREAS_STATE_LOADER_ID, null, activeAreasLoader);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(URL_KEY, url);
        outState.putString(FILE_KEY, fileName);
        outState.putString(PREV_URL_KEY, prevUrl);
        outState.putString(PREV_FILE_KEY, prevFile);
        outState.putString(PREV_SOURCE_KEY, prevSource);
        outState.putBoolean(SHOW_WINDOW_KEY, showWindow);
        outState.putBoolean(BACK_PRESSED_KEY, backPressed);

        // Only tasks that are still pending or running are recorded.
        if (saveAreasTask != null && !AsyncTask.Status.FINISHED.equals(saveAreasTask.getStatus())) {
            outState.putSerializable(ASYNC_SAVE_AREAS_KEY, saveAreasTask.getStatus());
        }

        if (openDiagramTask != null && !AsyncTask.Status.FINISHED.equals(openDiagramTask.getStatus())) {
            outState.putSerializable(ASYNC_OPEN_DIAGRAM_KEY, openDiagramTask.getStatus());
        }

        if (resizeDiagramTask != null && !AsyncTask.Status.FINISHED.equals(resizeDiagramTask.getStatus())) {
            outState.putSerializable(ASYNC_RESIZE_DIAGRAM_KEY, resizeDiagramTask.getStatus());
        }

        if (closeDiagramTask != null && !AsyncTask.Status.FINISHED.equals(closeDiagramTask.getStatus())) {
            outState.putSerializable(ASYNC_CLOSE_DIAGRAM_KEY, closeDiagramTask.getStatus());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Pending tasks are restarted before the base class restores its state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreAsyncTasks(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        bindDiagramService();
        super.onResume();
    }

    /**
     * Tasks are cancelled and the viewer released before unbinding, and unbind runs only if a
     * connection was ever created.
     */
    @Override
    protected void onPause() {
        cancelAsyncTasks();
        releaseViewer();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        dismissProgressDialog();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (isPhoneMode()) {
            stopDiagramService();
        }
        super.onDestroy();
    }

    /**
     * Keeps the same DiagramCallback across a configuration change; onCreate attaches the new
     * activity to it.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return retainedState;
    }

    /**
     * Example: a child returning file F and source S makes this activity open F from S; if either
     * is empty, nothing is opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ASYNC_GRAPHIC_REQUEST) {
            showWindow = false;
            String file = data.getStringExtra(FILE_KEY);
            String source = data.getStringExtra("source");

            if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(source)) {
                openFile(file, source);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the current file and source for this server id. On completion it goes through
     * runOnUiThreadCallback and runIfStarted, which update the server's home graphic and then call
     * the callback.
     */
    @Override
    public void runAfterUpdate(UpdateSettingTask.ActionCallback callback) {
        new UpdateSettingTask(this, session, server.getId(), fileName, sourceName, () -> runOnUiThreadCallback(callback)).execute();
    }

    @Override
    public void onApiError(ConnectionException exception) {
        Logger2.setTag(TAG);
        Logger2.error("onConnectionError");

        Logger2.setTag(TAG);
        Logger2.logException(exception);

        graphicsFragment.setVisible2(false);
        // The timeout is recognised from the exception's cause, not the exception itself.
        if (exception.getCause() instanceof SocketTimeoutException) {
            graphicsFragment.setSelectedIndex(R.string.request_timeout);
        } else {
            graphicsFragment.setSelectedIndex(R.string.connection_error);
        }
        releaseViewer();
    }

    @Override
    public void onIoError(LicenseException exception) {
        Logger2.setTag(TAG);
        Logger2.error("onLicenseException()");

        Logger2.setTag(TAG);
        Logger2.logException(exception);

        releaseViewer();
        graphicsFragment.setVisible2(false);
        // The message id is chosen by AppUtils from the license status.
        graphicsFragment.setSelectedIndex(AppUtils.getLicenseStatusMessageId(exception.getStatus()));
        dismissProgressDialog();
    }

    @Override
    public void onWebServiceError() {
        Logger2.setTag(TAG);
        Logger2.error("onWebServiceException()");

        releaseViewer();
        // Posted through runOnUiThread, unlike the other error handlers here, which touch the
        // fragment directly.
        runOnUiThread(this::showWebServiceErrorToast);
    }

    @Override
    public void onTimeoutError(WebServiceException exception) {
        Logger2.setTag(TAG);
        Logger2.error("onWebServiceException");

        Logger2.setTag(TAG);
        Logger2.logException(exception);

        int res;

        dismissProgressDialog();
        // Example: a message containing SoapFault and gfx in any case gives graphics_server_error;
        // SoapFault alone gives snapshot_load_error; anything else gives unable_to_connect.
        if (exception.getMessage().contains("SoapFault")) {
            res = R.string.snapshot_load_error;
            if (exception.getMessage().toLowerCase().contains("gfx")) {
                res = R.string.graphics_server_error;
            }
        } else {
            res = R.string.unable_to_connect;
        }

        graphicsFragment.setVisible2(false);
        graphicsFragment.setSelectedIndex(res);

        // A failure right after onItemOpened or onItemClosed rolls back to the file and source
        // saved there and points the viewer at the current url again.
        if (suppressNextDialog) {
            suppressNextDialog = false;
            fileName = prevFile;
            sourceName = prevSource;
            updateViewerUrl();
        }
    }

    /**
     * Only logs; both loaders route their exceptions here.
     */
    public void onDatabaseError(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error while fetching data from database");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
    }

    /**
     * Stores the value as sourceName.
     */
    @Override
    public void setCurrentFileId(String s) {
        sourceName = s;
    }

    /**
     * Updates only the subtitle and does not store the value.
     */
    @Override
    public void setCurrentGraphicId(String s) {
        updateToolbarTitle(s);
    }

    /**
     * Stores the file name first, then refreshes the title, which falls back to this field.
     */
    @Override
    public void setGraphicId(String fileName) {
        this.fileName = fileName;
        updateToolbarTitle(null);
    }

    @Override
    public DiagramType getDiagramType() {
        return DiagramType.GRAPHIC;
    }

    @Override
    public String getCurrentDiagramId() {
        return fileName;
    }

    @Override
    public String getCurrentFileId() {
        return sourceName;
    }

    @Override
    public ServerDto getCurrentDocument() {
        return server;
    }

    /**
     * Starts the task that saves the active-areas flag.
     */
    @Override
    public void setRangesShown(boolean show) {
        saveAreasAsync(show);
    }

    /**
     * The argument is the current state: true removes the bookmark and false adds it, for the
     * current source and file.
     */
    @Override
    public void toggleBookmark(boolean bookmarked) {
        (bookmarked ? new BookmarkTask(this, session, server, BookmarkTask.Operation.REMOVE_BOOKMARK, sourceName, fileName)
                : new BookmarkTask(this, session, server, BookmarkTask.Operation.ADD_BOOKMARK, sourceName, fileName)).execute();
    }

    @Override
    public void setViewport(double tlX, double tlY, double brX, double brY) {
        Logger2.setTag(TAG);
        Logger2.info("onViewportChanged(); tl:(" + tlX + "," + tlY + ") " + "br:(" + brX + "," + brY + ")");

        setViewportAsync(tlX, tlY, brX, brY);
    }

    /**
     * Cancels scheduled viewer work before the resize starts.
     */
    @Override
    public void setViewSize(int width, int height) {
        releaseViewer();
        resizeDiagramAsync(width, height);
    }

    /**
     * Posted to the main thread before cancelling and reopening.
     */
    @Override
    public void onReopenRequested() {
        runOnUiThread(this::reopenDiagram);
    }

    @Override
    public void onCompleted3() {
        updateViewerUrl();
    }

    /**
     * The item's type decides how it opens, with this activity as host.
     */
    @Override
    public void onRegionSelected(DiagramItemView itemView) {
        itemView.getItem().getType().open(this, itemView.getItem());
    }

    /**
     * Opens the points dialog for the item's tags, stamped with the account configuration id.
     */
    @Override
    public void onItemUpdated(DiagramItem item) {
        long timestamp = session.getLoggedConfiguration().getAccountConfig().getId();
        PointsDialog pointsDialog = PointsDialog.newInstance(timestamp, server, item.getTags());
        pointsDialog.show(getSupportFragmentManager(), POINTS_DIALOG_TAG);
    }

    /**
     * Keeps the old file and source for rollback. The new ones become pendingFile and
     * pendingSource, which are what finishWithResult returns.
     */
    @Override
    public void onItemOpened(DiagramItem item) {
        suppressNextDialog = true;
        pendingFile = item.getId();
        pendingSource = item.getName();
        group = item.getCode();
        prevFile = fileName;
        prevSource = sourceName;

        openFile(pendingFile, pendingSource);
        showProgressDialog(R.string.loading_graphics);
    }

    /**
     * showWindow makes the graphic from this task open in a nested activity, and the previous file
     * and source are kept for rollback.
     */
    @Override
    public void onItemClosed(DiagramItem item) {
        showWindow = true;
        suppressNextDialog = true;
        prevFile = fileName;
        prevSource = sourceName;
        startNewGraphicAsync(item.getValue());
        showProgressDialog(R.string.loading_image);
    }

    /**
     * Opens the trend picker for the point with this server and the account configuration.
     */
    @Override
    public void onPointAdded(String pointId) {
        Logger2.setTag(TAG);
        Logger2.debug("On trend %s clicked", pointId);
        TrendPickerDialogFragment dialog = TrendPickerDialogFragment.newInstance(pointId, server, session.getLoggedConfiguration().getAccountConfig());
        dialog.show(getSupportFragmentManager(), TREND_PICKER_DIALOG_TAG);
    }

    /**
     * Starts the point info activity for the point.
     */
    @Override
    public void onPointRemoved(String pointId) {
        Logger2.setTag(TAG);
        Logger2.debug("On point info %s clicked", pointId);
        Intent intent = new PointInfoActivity.PointInfoIntent(GraphicsActivity.this, pointId, server);
        startActivity(intent);
    }

    /**
     * Home reopens the server's stored home graphic; any other update goes to TextUpdateTask.
     */
    @Override
    public void navigate(ItemUpdate itemUpdate) {
        if (itemUpdate == ItemUpdate.DIAGRAM_NAVIGATE_HOME) {
            openFile(server.getHomeGraphicFileName(), server.getHomeGraphicSourceName());
        } else {
            navigateAsync(itemUpdate);
        }
    }

    /**
     * In phone mode, back starts the close task and returns the result at once. Otherwise super is
     * not called, so the activity stays while the resize and close chain runs.
     */
    @Override
    public void onBackPressed() {
        if (isPhoneMode()) {
            closeDiagramAsync();
            finishWithResult();
        } else {
            backPressed = true;
            resizeToDefaultSize();
        }
    }

    @Override
    public ConnectionController getAccountService() {
        return session;
    }

    @Override
    public PreferenceStore getPreferences() {
        return settings;
    }

    /**
     * Dismisses the progress dialog once the adapter exists.
     */
    @Override
    public void onAdapterCreated() {
        dismissProgressDialog();
    }

    @Override
    public void onAborted5() {
    }

    /**
     * Only REFRESH_STATE_LOADER_ID uses these callbacks, so the id is not checked.
     */
    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        return new RefreshStateLoader(getApplicationContext());
    }

    /**
     * The loaded boolean drives the fragment's refreshing state.
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
        if (data.hasException()) {
            onDatabaseError(data.getException());
        } else {
            graphicsFragment.setRefreshing(data.getValue());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    public void onDiagramLoadStarted() {
        runOnUiThread(this::showLoading);
    }

    /**
     * Arrives off the main thread, so handling is posted to it.
     */
    @Override
    public void onGraphicDownloaded(GraphicMetadata graphic) {
        Logger2.setTag(TAG);
        Logger2.debug("Graphic downloaded, %s", graphic.toString());

        runOnUiThread(() -> handleGraphic(graphic));
    }

    // diagram handler stuff
    @Override
    public void onHandleStarted() {
        // Cancels scheduled viewer work while the diagram is being handled.
        Logger2.setTag(TAG);
        Logger2.debug("Start handle diagram");

        releaseViewer();
        graphicsFragment.setVisible2(true);
    }

    /**
     * Hides the busy state and pushes the current url to the viewer.
     */
    @Override
    public void onHandleCompleted() {
        Logger2.setTag(TAG);
        Logger2.debug("Handle diagram - success");

        graphicsFragment.setVisible2(false);
        updateViewerUrl();
    }

    /**
     * Only closes the progress dialog.
     */
    @Override
    public void onNullResult() {
        Logger2.setTag(TAG);
        Logger2.debug("Handle diagram - cancelled");

        dismissProgressDialog();
    }

    @Override
    public void onHandleFailed(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error while handling diagram");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        graphicsFragment.setSelectedIndex(R.string.snapshot_handle_error);
    }

    /**
     * Posts the message choice to the main thread; see showExceptionToast.
     */
    @Override
    public void onError(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error occurred");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        runOnUiThread(() -> showExceptionToast(exception));
    }
    // open diagram stuff

    @Override
    public void onStarted5() {
        Logger2.setTag(TAG);
        Logger2.debug("Start open diagram");

        graphicsFragment.setVisible2(true);
    }

    /**
     * Stores the url that all later tasks use, then resizes to the fragment's page count and last
     * index. The diagram reaches the viewer only after that resize succeeds.
     */
    @Override
    public void onCompleted(String url) {
        Logger2.setTag(TAG);
        Logger2.debug("Success open diagram. url: %s", url);

        this.url = url;
        int width = graphicsFragment.getPageCount();
        int height = graphicsFragment.getLastIndex();
        graphicsFragment.hideLoading();
        resizeDiagramAsync(width, height);
    }

    /**
     * Shows the load error on the fragment.
     */
    @Override
    public void onFailed5(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error while open diagram");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        graphicsFragment.setSelectedIndex(R.string.snapshot_load_error);
    }
    // set viewport stuff

    @Override
    public void onStarted2() {
        // Ends the viewer session while the viewport changes; onCompleted2 pushes the url again.
        Logger2.setTag(TAG);
        Logger2.debug("Start set diagram viewport");

        graphicsFragment.refresh();
        graphicsFragment.setVisible2(true);
        stopViewerSession();
    }

    @Override
    public void onCompleted2() {
        Logger2.setTag(TAG);
        Logger2.debug("Set diagram viewport - success");

        updateViewerUrl();
    }

    @Override
    public void onAborted2() {
        Logger2.setTag(TAG);
        Logger2.debug("Cancel set diagram viewport");
    }

    /**
     * Shows the viewport error on the fragment.
     */
    @Override
    public void onFailed2(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error while set diagram viewport");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        graphicsFragment.setSelectedIndex(R.string.snapshot_viewport_error);
    }
    // resize diagram stuff

    @Override
    public void onStarted4() {
        // The closing dialog appears only in the back flow.
        Logger2.setTag(TAG);
        Logger2.debug("Resize diagram - started");

        if (backPressed) {
            showProgressDialog(R.string.graphics_closing);
        }

        graphicsFragment.setVisible2(true);
    }

    /**
     * In the back flow, a finished resize leads to closing; otherwise the viewer gets the current
     * url.
     */
    @Override
    public void onCompleted4() {
        Logger2.setTag(TAG);
        Logger2.debug("Resize diagram - success");

        if (backPressed) {
            closeDiagramAsync();
        } else {
            updateViewerUrl();
        }
    }

    /**
     * Dismisses the progress dialog, which the back flow may have opened in onStarted4.
     */
    @Override
    public void onFailed4(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Resize diagram failed");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        graphicsFragment.setSelectedIndex(R.string.snapshot_explore_error);
        dismissProgressDialog();
    }

    @Override
    public void onAborted4() {
        Logger2.setTag(TAG);
        Logger2.debug("Resize diagram - cancelled");
    }
    // navigate stuff

    @Override
    public void onStarted3() {
        // Cancels scheduled viewer work before navigation.
        Logger2.setTag(TAG);
        Logger2.debug("Start navigate diagram");

        releaseViewer();
        graphicsFragment.setVisible2(true);
        graphicsFragment.showLoading();

        graphicsFragment.hideLoading();
    }

    @Override
    public void onAborted3() {
        Logger2.setTag(TAG);
        Logger2.debug("Navigate diagram - cancel");

        dismissProgressDialog();
    }

    /**
     * Shows the navigation error on the fragment.
     */
    @Override
    public void onFailed3(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Navigate diagram - error");

        Logger2.setTag(TAG);
        Logger2.logException(exception);
        graphicsFragment.setSelectedIndex(R.string.snapshot_navigate_error);
    }
    // set active areas stuff

    @Override
    public void onStarted() {
        // Shows the progress dialog that each of the three completion callbacks below dismisses.
        Logger2.setTag(TAG);
        Logger2.debug("Start save show active areas");
        showProgressDialog(R.string.saving_settings);
    }

    @Override
    public void onCompleted() {
        Logger2.setTag(TAG);
        Logger2.debug("Save show active areas - success");

        dismissProgressDialog();
    }

    @Override
    public void onAborted() {
        Logger2.setTag(TAG);
        Logger2.debug("Save show active areas - cancelled");
        dismissProgressDialog();
    }

    /**
     * Shows the load error and dismisses the progress dialog.
     */
    @Override
    public void onFailed(Exception exception) {
        Logger2.setTag(TAG);
        Logger2.error("Error while saving show active areas flag");

        Logger2.setTag(TAG);
        Logger2.logException(exception);

        graphicsFragment.setSelectedIndex(R.string.snapshot_load_error);
        dismissProgressDialog();
    }
}
