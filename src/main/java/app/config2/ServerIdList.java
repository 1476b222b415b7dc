/*
 * Collects server ids from repeated server_id and asset_server_id tags into two lists, and reads
 * the model_server attribute into a field.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import xmlbase.XmlElement;

import org.xmlpull.v1.XmlPullParser;

import app.report.AppUtils;

public class ServerIdList extends XmlElement {

	/**
	 * Handlers append in document order and keep duplicates; text rejected by AppUtils.isBlank is
	 * skipped.
	 */
	public List<String> serverIds = new ArrayList<>();

	public List<String> assetServerIds = new ArrayList<>();

	/**
	 * Stays null until a model_server attribute or setModelServer supplies a value.
	 */
	public String modelServer = null;

	public ServerIdList(String name) {
		super(name);

		addTagHandler("server_id", this::readServerId);
		addTagHandler("asset_server_id", this::readAssetServerId);
	}

	@Override
	public XmlElement createChild(String name) {
		return new ServerIdList(name);
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name != null && name.equalsIgnoreCase("model_server")) {
			modelServer = value;
		}
	}

	public String getModelServer() {
		return modelServer;
	}

	/**
	 * Returns the list itself, so changes the caller makes are seen by this object.
	 */
	public List<String> getServerIds() {
		return serverIds;
	}

	public final void readAssetServerId(XmlPullParser xpp, String text) {
		if (!AppUtils.isBlank(text))
			assetServerIds.add(text);
	}

	public final void readServerId(XmlPullParser xpp, String text) {
		if (!AppUtils.isBlank(text))
			serverIds.add(text);
	}


	public void setModelServer(String modelServer) {
		this.modelServer = modelServer;
	}

}
