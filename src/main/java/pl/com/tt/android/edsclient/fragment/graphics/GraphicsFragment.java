/*
 * Shows a diagram bitmap in a RegionMapView, overlays clickable active areas on it, and drives the
 * history navigation, bookmark, home-graphic and error-drawer controls around it. The hosting
 * activity must implement GraphicsListener: onAttach casts the context to it, and many methods
 * hand decisions such as navigation, viewport, view size and current ids back through it.
 * showDiagram is the entry point for each new bitmap. canReuseGraphic decides whether to accept
 * it; phone mode then goes through applyHistory and other modes through fitGraphic, and active
 * areas are mapped only once an adapter exists. graphicChanged, popupResized and popupDimen carry
 * state between these calls and are kept in the saved-instance bundle.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.overlay.NodeLayout;
import app.overlay.Region;
import app.overlay.RegionMapView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.diagram.BitmapTile;
import app.diagram.DiagramItem;
import app.diagram.DiagramItemMapper;
import app.diagram.DiagramItemView;

import app.model.ServerDto;

import app.core.AppConfig;

import app.placeholder.ItemUpdate;

import app.sync2.UpdateSettingTask;

import dashboard.widgets.CustomToast;

import app.report.GeometryUtils;
import app.report.NumberUtils;

import data.graphics.BookmarkedGraphicsUris;

import graphics.GraphicsView;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.amazingview.StopEvent;
import pl.com.tt.eds.wsclient.model.diagram_json.ActiveArea;
import pl.com.tt.eds.wsclient.model.diagram_json.CurrentView;
import pl.com.tt.eds.wsclient.model.diagram_json.History;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

public class GraphicsFragment extends Fragment implements BitmapTile.TileListener, GraphicsView {
	private static final String CHANGE_GRAPHIC_KEY = "CHANGE_GRAPHIC_KEY";
	private static final String OPEN_ERROR_SLIDER_KEY = "OPEN_ERROR_SLIDER_KEY";
	private static final String RANGES_VISIBLE_KEY = "RANGES_VISIBLE_KEY";
	private static final String POPUP_RESIZED_KEY = "POPUP_RESIZED_KEY";
	private static final String POPUP_DIMEN_KEY = "POPUP_DIMEN_KEY";

	// Called once on class load; the result is not used.
	static {
		AppConfig.isDeveloperMode();
	}

	@BindView(R.id.slide_drawer_error)
	public SlidingDrawer graphicErrorDrawer;

	@BindView(R.id.graphics_amazing_view)
	public RegionMapView graphicsAmazingView;

	@BindView(R.id.graphic_progress_bar)
	public ProgressBar graphicProgressBar;

	@BindView(R.id.graphics_border)
	public View graphicsBorder;

	@BindView(R.id.graphic_error_msg)
	public TextView graphicErrorMsg;

	@BindView(R.id.button_next)
	public ImageButton buttonNext;

	@BindView(R.id.button_previous)
	public ImageButton buttonPrevious;

	@BindView(R.id.button_home)
	public ImageButton buttonHome;

	@BindView(R.id.fl_home_graphic)
	public FrameLayout flHomeGraphic;

	@BindView(R.id.btn_bookmarks)
	public ImageButton btnBookmarks;

	@BindView(R.id.graphic_active_areas_btn)
	public ImageButton graphicActiveAreasBtn;

	public GraphicsListener listener;

	public BitmapTile adapter;
	
	public Toast toast;

	/**
	 * Set by showLoading; while true, canReuseGraphic rejects bitmaps for the same file, and only
	 * a switch to another file clears it.
	 */
	public boolean graphicChanged = false;
	/**
	 * Cleared once showError animates the drawer open, so later errors only replace the text;
	 * hideErrorSlider sets it again.
	 */
	public boolean errorSliderOpenable = true;

	/**
	 * Non-phone sizing flag: fitGraphic sets it after requesting a view size, and
	 * onViewportChanged clears it whenever it pushes a new view size to the listener.
	 */
	public boolean popupResized = false;

	/**
	 * Width and height last sent to setViewSize; incoming bitmap sizes are compared against these
	 * values.
	 */
	public int[] popupDimen = new int[]{0, 0};

	/**
	 * Shared by every region built in setActiveAreas. The cast holds because that method creates
	 * only DiagramItemView regions.
	 */
	public final NodeLayout regionListener = new NodeLayout() {

		@Override
		public void onRegionClick(Region region) {
			listener.onRegionSelected((DiagramItemView) region);
		}
	};

	/**
	 * Contract the host activity must implement; onAttach throws ClassCastException when the
	 * context does not.
	 */
	public interface GraphicsListener {
		void navigate(ItemUpdate update);
		void setCurrentFileId(String graphicSourceName);
		ServerDto getCurrentDocument();
		String getCurrentDiagramId();
		String getCurrentFileId();
		void onAdapterCreated();
		void setViewSize(int popupWidth, int popupHeight);
		void setRangesShown(boolean graphicActiveAreas);
		void toggleBookmark(boolean graphicActiveAreas);
		void onRegionSelected(DiagramItemView item);
		void setViewport(double x, double y, double contentWidth, double contentHeight);
		boolean isPhoneMode();
		void setCurrentGraphicId(String fileName);
		void setGraphicId(String graphicName);
		void runAfterUpdate(UpdateSettingTask.ActionCallback callback);
	}

	/**
	 * Recomputed by updateHomeButton and read in onPrepareOptionsMenu, which runs again after
	 * invalidateOptionsMenu.
	 */
	public boolean showHomeMenuItem = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_graphics, container, false);
		ButterKnife.bind(this, view);
		graphicErrorDrawer.setOnDrawerCloseListener(this::hideErrorSlider);
		setupButtons();
		boolean visible = false;
		if (savedInstanceState != null) visible = savedInstanceState.getBoolean(RANGES_VISIBLE_KEY);
		graphicsAmazingView.setDrawRegions(visible);
		btnBookmarks.setEnabled(false);
		btnBookmarks.setOnClickListener(this::onBookmarksClicked);
		graphicActiveAreasBtn.setSelected(visible);
		graphicActiveAreasBtn.setOnClickListener(this::onActiveAreasClicked);
		return view;
	}

	private void onHomeClicked(View view) {
		listener.navigate(ItemUpdate.DIAGRAM_NAVIGATE_HOME);
	}

	private void onHomeGraphicClicked(View view) {
		// Cancels the previous toast so repeated taps replace the message instead of queueing
		// behind it.
		if (toast != null) {
			toast.cancel();
		}
		String text = isHomeGraphicSelected() ? getString(R.string.toast_home_disabled) : getString(R.string.toast_add_home_graphic);
		toast = CustomToast.makeText(getContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void onPreviousClicked(View view) {
		listener.navigate(ItemUpdate.DIAGRAM_NAVIGATE_PREVIOUS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		graphicsBorder.setEnabled(listener.isPhoneMode());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (GraphicsListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Aktywność musi implementować interfejs GraphicFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			graphicChanged = savedInstanceState.getBoolean(CHANGE_GRAPHIC_KEY);
			errorSliderOpenable = savedInstanceState.getBoolean(OPEN_ERROR_SLIDER_KEY);
			popupResized = savedInstanceState.getBoolean(POPUP_RESIZED_KEY);
			popupDimen = savedInstanceState.getIntArray(POPUP_DIMEN_KEY);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewportChanged(int x, int y, int width, int height, float ratio, StopEvent event) {
		if (adapter == null)
			return;
		int[] ar = adapter.getSize();
		int imageWidth = ar[0];
		int imageHeight = ar[1];
		int regionWidth = graphicsAmazingView.getWidth();
		int regionHeight = graphicsAmazingView.getHeight();
		int fillPageWidth = (int) (width * ratio);
		int fillPageHeight = (int) (height * ratio);
		if ((regionWidth == imageWidth || x <= 0) && (regionHeight == imageHeight || y <= 0)) {
			regionWidth = fillPageWidth;
			regionHeight = fillPageHeight;
		}
		boolean sizeChanged = GeometryUtils.sameSize(this.adapter.getBitmapWidth(), this.adapter.getBitmapHeight(), regionWidth, regionHeight);
		double[] geometry;
		if (listener.isPhoneMode() || StopEvent.SCROLL_STOPPED.equals(event) || sizeChanged) {
			geometry = GeometryUtils.scaleRect(x, y, width, height, imageWidth, imageHeight);
			listener.setViewport(geometry[0], geometry[1], geometry[2], geometry[3]);
		} else {
			popupResized = false;
			popupDimen = new int[] {regionWidth, regionHeight};
			listener.setViewSize(regionWidth, regionHeight);
		}
	}

	@Override
	public int getPageCount() {
		return graphicsAmazingView.getWidth();
	}

	@Override
	public int getLastIndex() {
		return graphicsAmazingView.getHeight();
	}

	@Override
	public int getCurrentIndex() {
		return adapter.getSize()[0];
	}

	@Override
	public int getSelectedCount() {
		return adapter.getSize()[1];
	}

	/**
	 * Also refreshes the home button and options menu.
	 */
	public final void setNavigationEnabled(boolean future, boolean history) {
		buttonNext.setEnabled(future);
		buttonPrevious.setEnabled(history);
		updateHomeButton();
	}

	@Override
	public void setVisible2(boolean visible) {
		if (getView() == null) {
			return;
		}
		if (visible) {
			graphicProgressBar.setIndeterminate(true);
		} else {
			graphicProgressBar.setIndeterminate(false);
		}
	}

	@Override
	public void setBusy(boolean isBusy) {
		btnBookmarks.setSelected(isBusy);
	}

	@Override
	public void setRefreshing(boolean isRefreshing) {
		graphicsAmazingView.setDrawRegions(isRefreshing);
		graphicActiveAreasBtn.setSelected(isRefreshing);
	}

	@Override
	public void refresh() {
		if (adapter != null) {
			adapter.setVisible(false);
		}
	}

	@Override
	public void showLoading() {
		graphicChanged = true;
	}

	@Override
	public void hideLoading() {
		adapter = null;
	}

	@Override
	public void setSelectedIndex(int itemId) {
		Logger2.tag("GraphicsFragment");
		Logger2.error("Error occurred, message - %s", getString(itemId));
		showError(itemId);
	}

	@Override
	public void showDiagram(Metadata metadata, Bitmap bitmap, History history) {
		// Bookmark observers are notified first. Error display, enabling bookmarks and the current
		// graphic id are handled whether or not the bitmap is reused.
		getContext().getContentResolver().notifyChange(BookmarkedGraphicsUris.CONTENT_URI, null, false);
		if (canReuseGraphic(metadata, bitmap)) {
			boolean isNeedUpdate = false;
			if (listener.isPhoneMode()) {
				// When the view starts at the origin and spans at least the full width and height,
				// the adapter is reset with a mutable copy of the bitmap.
				if (metadata.getCurrentView().getX() == 0d
					&& metadata.getCurrentView().getY() == 0d
					&& metadata.getCurrentView().getWidth() >= 1d
					&& metadata.getCurrentView().getHeight() >= 1d
					&& adapter != null) {
					Bitmap source = bitmap.copy(bitmap.getConfig(), true);
					adapter.reset(source, bitmap.getWidth(), bitmap.getHeight());
				}
				applyHistory(history, bitmap);
				isNeedUpdate = true;
			} else {
				isNeedUpdate = fitGraphic(metadata, bitmap);
			}
			// Active areas need the adapter's scale and offset, so they are mapped only once an
			// adapter exists.
			if (adapter != null
					&& isNeedUpdate) {
				setActiveAreas(metadata.getActiveAreas(), bitmap.getWidth(), bitmap.getHeight());
				graphicsAmazingView.redraw();
				setVisible2(false);
			}
		}
		// A non-empty metadata error shows the drawer and leaves bookmarks disabled.
		if (!TextUtils.isEmpty(metadata.getError()))
			showError(R.string.error_graphic_empty);
		else
			btnBookmarks.setEnabled(true);
		listener.setCurrentGraphicId(metadata.getFileName());
	}

	@Override
	public boolean isEmptyState() {
		return graphicsAmazingView.isDrawRegions();
	}

	/**
	 * Converts each area from graphic to view coordinates: divide by the adapter scale, then add
	 * its padding offset. With scale 2 and x padding 10, an area at x 100 and width 50 gives x 60
	 * and width 25. Requires a non-null adapter.
	 */
	public final void setActiveAreas(List<ActiveArea> aas, int graphicWidth, int graphicHeight) {
		List<Region> areas = new ArrayList<>(aas.size());
		float graphicYPadding = adapter.getInfo().getY();
		float graphicXPadding = adapter.getInfo().getX();
		float graphicRatio = adapter.getScale();
		for (int i = 0; i < aas.size(); i++) {
			ActiveArea activeArea = aas.get(i);
			int height = Math.round((float) activeArea.getHeight() / graphicRatio);
			int width = Math.round((float) activeArea.getWidth() / graphicRatio);
			float x = (float) activeArea.getX() / graphicRatio + graphicXPadding;
			float y = (float) activeArea.getY() / graphicRatio + graphicYPadding;
			DiagramItem diagramItem = DiagramItemMapper.toDiagramItem(activeArea.getAction());
			Region region = new DiagramItemView(x, y, height, width, diagramItem);
			region.setClickListener(regionListener);
			areas.add(region);
		}
		graphicsAmazingView.setRegions(areas);
	}

	/**
	 * The first bitmap builds the adapter and fires onAdapterCreated; later bitmaps only swap the
	 * bitmap. Next and previous buttons follow the history counts in both cases.
	 */
	public final void applyHistory(History history, Bitmap graphicBmp) {
		if (adapter == null) {
			createAdapter(graphicBmp);
			setNavigationEnabled(history.getNextCount() > 0, history.getPreviousCount() > 0);
			listener.onAdapterCreated();
		} else {
			adapter.setBitmap(graphicBmp);
			setNavigationEnabled(history.getNextCount() > 0, history.getPreviousCount() > 0);
		}
	}

	/**
	 * Sizing happens in two passes. Without an adapter, the first bitmap requests a popup size
	 * from fitInside, sets popupResized and returns false; a later bitmap matching popupDimen on
	 * both axes then creates the adapter. With an adapter but no resize yet, a matching bitmap
	 * marks the resize and re-sends the current viewport. Once resized, the bitmap is swapped in.
	 * It returns true only when the adapter holds the new bitmap.
	 */
	public final boolean fitGraphic(Metadata metadata, Bitmap graphicBmp) {
		getContext().getContentResolver().notifyChange(BookmarkedGraphicsUris.CONTENT_URI, null, false);
		if (graphicBmp == null) {
			return false;
		}
		boolean matchPopupDimen = NumberUtils.isInRange(graphicBmp.getWidth(), popupDimen[0], popupDimen[0], 1, true)
				&& NumberUtils.isInRange(graphicBmp.getHeight(), popupDimen[1], popupDimen[1], 1, true);
		if (adapter == null) {
			int width = graphicsAmazingView.getWidth();
			int height = graphicsAmazingView.getHeight();
			if (!popupResized) {
				popupDimen = GeometryUtils.fitInside(graphicBmp.getWidth(), graphicBmp.getHeight(), width, height);
				listener.setViewSize(popupDimen[0], popupDimen[1]);
				popupResized = true;
			} else {
				if (matchPopupDimen) {
					createAdapter(graphicBmp);
					return true;
				}
			}
		} else {
			if (!popupResized && matchPopupDimen) {
				popupResized = true;
				int[] ar = adapter.getSize();
				double[] geom = GeometryUtils.scaleRect(adapter.getCurrentX(), adapter.getCurrentY(),
						adapter.getContentWidth(), adapter.getContentHeight(),
						ar[0], ar[1]);
				listener.setViewport(geom[0], geom[1], geom[2], geom[3]);
			} else {
				if (popupResized) {
					adapter.setBitmap(graphicBmp);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null bitmap leaves adapter unchanged. Outside phone mode the view fits to the bigger
	 * dimension, and it is flagged for init before it receives the adapter.
	 */
	public final void createAdapter(Bitmap graphicBmp) {
		if (graphicBmp != null) {
			adapter = new BitmapTile(graphicBmp.getWidth(), graphicBmp.getHeight(), graphicBmp, this);
			graphicsAmazingView.setFitToBiggerDimen(!listener.isPhoneMode());
			graphicsAmazingView.setNeedsInit(true);
			graphicsAmazingView.setAdapter(adapter);
		}
	}

	public final boolean canReuseGraphic(Metadata metadata, Bitmap graphicBmp) {
		if (graphicBmp == null) {
			return false;
		}
		// Switching to another file is always accepted, whatever its active area count. The
		// adapter is then dropped so a new one is built, and the listener's active names are
		// updated before returning.
		if (!listener.getCurrentDiagramId().equals(metadata.getFileName())) {
			adapter = null;
			listener.setGraphicId(metadata.getFileName());
			listener.setCurrentFileId(metadata.getSource());
			graphicChanged = false;
			return true;
		}
		// A pending change blocks reuse; with no adapter yet, any bitmap is accepted.
		if (graphicChanged) {
			return false;
		}
		if (adapter == null) {
			return true;
		}
		// A hidden adapter is reused only if the requested top-left corner, scaled by the image
		// size and rounded, matches its current corner on both axes. For example, x 0.25 of a
		// 1000-pixel-wide image gives 250, which a current x of 249.6 rounds to.
		CurrentView currentView = metadata.getCurrentView();
		double lastTopX = Math.round(adapter.getCurrentX());
		double lastTopY = Math.round(adapter.getCurrentY());
		int[] ar = adapter.getSize();
		double topX = Math.round(currentView.getX() * ar[0]);
		double topY = Math.round(currentView.getY() * ar[1]);
		boolean canClone = adapter.isVisible();
		if (!canClone) {
			if (NumberUtils.isInRange(topX, lastTopX, lastTopX, 1, true)
					&& NumberUtils.isInRange(topY, lastTopY, lastTopY, 1, true)) {
				canClone = true;
			}
		}
		return canClone;
	}

	private void onNextClicked(View view) {
		listener.navigate(ItemUpdate.DIAGRAM_NAVIGATE_NEXT);
	}

	private void onBookmarksClicked(View view) {
		listener.toggleBookmark(view.isSelected());
	}

	/**
	 * Does nothing before the view exists. Otherwise it clears the message, hides the drawer and
	 * lets the next error open it again.
	 */
	public final void hideErrorSlider() {
		if (getView() == null) {
			return;
		}
		graphicErrorMsg.setText("");
		graphicErrorDrawer.setVisibility(View.INVISIBLE);
		errorSliderOpenable = true;
	}

	private void onActiveAreasClicked(View view) {
		// Flips the toggle, redraws at once and reports the new state to the listener.
		boolean isEnabled = view.isSelected();
		view.setSelected(!isEnabled);
		graphicsAmazingView.setDrawRegions(view.isSelected());
		graphicsAmazingView.redraw();
		listener.setRangesShown(view.isSelected());
	}

	private void onHomeGraphicSet() {
		updateHomeButton();
	}

	public final boolean isHomeButtonEnabled() {
		// Wraps the current document in a one-element set for hasComplete; returns false when the
		// home graphic is already shown.
		Set<ServerDto> serverList = new HashSet<>();
		serverList.add(listener.getCurrentDocument());
		return GeometryUtils.hasComplete(serverList)
				&& !isHomeGraphicSelected();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_home_graphic: {
				// onHomeGraphicSet runs after the update to refresh the home button, while the
				// toast is shown at once.
				listener.runAfterUpdate(this::onHomeGraphicSet);
				String name = listener.getCurrentDocument().getServerName();
				String text = getString(R.string.toast_message_home_added, name);
				CustomToast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Both menu items must exist in the menu. Refresh visibility follows AppConfig, and home
		// visibility follows showHomeMenuItem.
		MenuItem item = menu.findItem(R.id.menu_item_refresh_graphic);
		item.setVisible(AppConfig.isGraphicRefreshEnabled());
		item = menu.findItem(R.id.menu_item_home_graphic);
		item.setVisible(showHomeMenuItem);
		super.onPrepareOptionsMenu(menu);
	}

	public final boolean isHomeGraphicSelected() {
		// Both the file name and the source name must match the document's home graphic. The
		// listener's ids must be non-null, since equals is called on them.
		String activeGraphicFileName = listener.getCurrentDiagramId();
		String activeGraphicSourceName = listener.getCurrentFileId();
		String serverGraphicFileName = listener.getCurrentDocument().getHomeGraphicFileName();
		String serverGraphicSourceName = listener.getCurrentDocument().getHomeGraphicSourceName();
		boolean isHomeGraphicSelected = activeGraphicFileName.equals(serverGraphicFileName)
				&& activeGraphicSourceName.equals(serverGraphicSourceName);
		return isHomeGraphicSelected;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CHANGE_GRAPHIC_KEY, graphicChanged);
		outState.putBoolean(OPEN_ERROR_SLIDER_KEY, errorSliderOpenable);
		// Region visibility is read from the view and restored in onCreateView, while the other
		// values are restored in onCreate.
		outState.putBoolean(RANGES_VISIBLE_KEY, graphicsAmazingView.isDrawRegions());
		outState.putBoolean(POPUP_RESIZED_KEY, popupResized);
		outState.putIntArray(POPUP_DIMEN_KEY, popupDimen);
		super.onSaveInstanceState(outState);
	}

	public final void setupButtons() {
		updateHomeButton();
		buttonHome.setOnClickListener(this::onHomeClicked);
		flHomeGraphic.setOnClickListener(this::onHomeGraphicClicked);
		// Previous and next stay disabled until setNavigationEnabled receives history counts.
		buttonPrevious.setEnabled(false);
		buttonPrevious.setOnClickListener(this::onPreviousClicked);
		buttonNext.setEnabled(false);
		buttonNext.setOnClickListener(this::onNextClicked);
	}

	public final void showError(int resId) {
		// Needs an attached activity. The drawer and text are set on every call, but the open
		// animation runs only when the drawer is closed and still openable.
		if (getActivity() == null)
			return;
		graphicErrorDrawer.setVisibility(View.VISIBLE);
		graphicErrorMsg.setText(resId);
		if (!graphicErrorDrawer.isOpened() && errorSliderOpenable) {
			graphicErrorDrawer.animateOpen();
			errorSliderOpenable = false;
		}
	}

	public final void updateHomeButton() {
		// Enabled, focusable and clickable are set together. The menu is invalidated so
		// onPrepareOptionsMenu re-reads showHomeMenuItem; this is skipped when detached.
		showHomeMenuItem = !isHomeGraphicSelected();
		boolean isEnabled = isHomeButtonEnabled();
		buttonHome.setEnabled(isEnabled);
		buttonHome.setFocusable(isEnabled);
		buttonHome.setClickable(isEnabled);
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.invalidateOptionsMenu();
	}
}
