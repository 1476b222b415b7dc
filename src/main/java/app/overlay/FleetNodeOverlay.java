/*
 * Places a MapFleetNode for one server as a region on a map overlay. Both constructors, one from
 * explicit server fields and one from a saved FleetNodeState, create the node, read its width and
 * a scale from resources, then measure and lay it out. Later tooltip refreshes and text updates
 * remeasure the node only when it reports a change. onUpdate always remeasures and then notifies
 * the listener. toRegion saves the position and server fields back into a FleetNodeState.
 */
package app.overlay;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collection;
import java.util.Set;

import app.model.PointTrendState;
import app.sync2.ImageLoadTask;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.MapActivity2;
import pl.com.tt.android.edsclient.components.amazingview.MapFleetNode;
import pl.com.tt.android.edsclient.components.amazingview.NodeType;

public class FleetNodeOverlay extends Region implements ImageLoadTask.ImageLoadListener {
	
	public static interface Listener extends NodeLayout {

		public void onLayoutChanged();
		
	}
	
	public Listener listener = null;
	
	public final MapFleetNode fleetNode;
	public final int nodeWidth;
	public final float scale;
	
	public final String serverName;
	public final String serverAddress;
	public final String serverRegion;
	public String iconName;
	public boolean alarmFlag;

	public FleetNodeOverlay(int originX, int originY, LayoutInflater inflater, 
			Listener listener, 
			final String socketAddress, final String serverAddress, final String serverName, boolean alarmFlag, String iconName) {
		super(originX, originY, 0, 0);
		this.serverName = serverName;
		this.serverAddress = serverAddress;
		// serverRegion holds the socketAddress argument; getServerAddress and toRegion read it
		// from this field.
		this.serverRegion = socketAddress;
		this.alarmFlag = alarmFlag;
		this.iconName = iconName;
		this.listener = listener;
		fleetNode = MapFleetNode.create(inflater, socketAddress, serverAddress, serverName, true, this, alarmFlag, iconName);
		Resources res = inflater.getContext().getResources();
		nodeWidth = res.getDimensionPixelSize(fleetNode.layout.getWidthDimenId());
		// The scale is parsed from a string resource, so a non-numeric value throws
		// NumberFormatException during construction.
		scale = Float.parseFloat(res.getString(R.string.amazingapp_filter_widget_scale));
		fleetNode.setScale(scale / MapActivity2.density);
		measureAndLayout();
	}
	
	@Override
	public void draw(Canvas c) {
		fleetNode.draw(c);
	}
	
	@Override
	public int getWidth() {
		// The node's size is multiplied by scale and truncated. For example, a node 201 px wide at
		// scale 0.5 reports 100.
		return (int)(fleetNode.getWidth() * scale);
	}

	@Override
	public int getHeight() {
		return (int)(fleetNode.getHeight() * scale);
	}
	
	@Override
	public boolean contains(float x, float y) {
		// Hit testing uses the node's image view size anchored at left and top, not the scaled
		// node size. The bounds are exclusive, so with left 10 and width 50, x must lie strictly
		// between 10 and 60.
		float w = fleetNode.getImageViewWidth();
		float h = fleetNode.getImageViewHeight();
		int bt = y > top && y < top + h ? 1 : 0;
		int bl = x > left && x < left + w ? 1 : 0;
		return (bl != 0 ) && (bt != 0);
	}
	
	public String getServerAddress() {
		return this.serverRegion;
	}
	
	public Collection<String> getVisibleRows() {
		return fleetNode.getVisibleRowsIesses();
	}

	public final void measureAndLayout() {
		// The width is forced to exactly nodeWidth, while the height mode is UNSPECIFIED so the
		// node chooses its own height.
		fleetNode.measure(
    		View.MeasureSpec.makeMeasureSpec(nodeWidth, View.MeasureSpec.EXACTLY),
    		View.MeasureSpec.makeMeasureSpec(-2, View.MeasureSpec.UNSPECIFIED)
		);
    	int W = fleetNode.getMeasuredWidth();
    	int H = fleetNode.getMeasuredHeight();
    	// The node is laid out at 0,0 in its own coordinates, independent of the overlay's left
    	// and top.
    	fleetNode.layout(0, 0, W, H);
	}
	
	public void refresh(PointTrendState trendState) {
		// The node is remeasured only when it reports that its tooltip should change, not on every
		// trend update.
		if (fleetNode.shouldShowTooltip(trendState)) {
			measureAndLayout();
		}
	}
	
	public void setAlarm(final boolean alarm) {
		fleetNode.setAlarm(alarm);
	}
	
	public void setAlarmsToPoints(Set<String> points) {
		fleetNode.setAlarmsToPoints(points);
	}
	
	@Override
	public void onUpdate() {
		measureAndLayout();
		if (listener != null) {
			listener.onLayoutChanged();
		}
	}

	public void updateText(String[] labels, Spanned[] values) {
		if (fleetNode.updateTooltipContent(labels, values)) {
			measureAndLayout();
		}
	}

	public void setVisiblePoints(Set<String> points) {
		fleetNode.applyAlarms(points);
	}
	
	@Override
	public NodeTypesNodeArgs toRegion() {
		// Only left and top are saved for position. The node's size is recomputed by
		// measureAndLayout when the state is restored.
		return new FleetNodeState(left, top, serverRegion, serverAddress, serverName, alarmFlag, iconName, NodeType.MAP_FLEET_NODE_REGION);
	}
	
	public FleetNodeOverlay(FleetNodeState state, LayoutInflater inflater) {
		// Unlike the first constructor, this one leaves listener null, so onUpdate notifies no one
		// until a listener is assigned.
		super(state);
		serverAddress = state.getServerAddress();
		serverRegion = state.getServerRegion();
		serverName = state.getServerName();
		alarmFlag = state.isAlarmFlag();
		iconName = state.getIconName();
		fleetNode = MapFleetNode.create(inflater, serverRegion, serverAddress, serverName, true, this, alarmFlag, iconName);
		Resources res = inflater.getContext().getResources();
		nodeWidth = res.getDimensionPixelSize(fleetNode.layout.getWidthDimenId());
		scale = Float.parseFloat(res.getString(R.string.amazingapp_filter_widget_scale));
		fleetNode.setScale(scale / MapActivity2.density);
		measureAndLayout();
	}

}
