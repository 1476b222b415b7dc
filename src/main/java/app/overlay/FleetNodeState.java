/*
 * Adds a fleet node's server fields, alarm flag and icon name to the position and node type kept
 * by NodeTypesNodeArgs; Lombok's Getter generates a getter for each field.
 */
package app.overlay;

import lombok.Getter;

import pl.com.tt.android.edsclient.components.amazingview.NodeType;

/**
 * Saved state of a FleetNodeOverlay.
 */
@Getter
public class FleetNodeState extends NodeTypesNodeArgs {
	public final String serverRegion;
	public final String serverAddress;
	public final String serverName;
	public final boolean alarmFlag;
	public final String iconName;

	public FleetNodeState(float left, float top, String serverRegion, String serverAddress, String serverName,
			boolean alarmFlag, String iconName, NodeType nodeType) {
		// Width and height are always saved as 0; only the position is kept.
		super(left, top, 0, 0, nodeType);
		this.serverRegion = serverRegion;
		this.serverAddress = serverAddress;
		this.serverName = serverName;
		this.alarmFlag = alarmFlag;
		this.iconName = iconName;
	}
}
