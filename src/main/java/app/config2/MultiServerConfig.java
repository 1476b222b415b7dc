/*
 * Reads the version and multi_server attributes of a configuration element, with version
 * defaulting to "2"; children are built as the same type.
 */
package app.config2;

import app.report.AppUtils;

import xmlbase.XmlElement;

public class MultiServerConfig extends XmlElement {

	public String version = "2";

	public String multiServer;

	public MultiServerConfig(String name) {
		super(name);
	}

	@Override
	public XmlElement createChild(String name) {
		return new MultiServerConfig(name);
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name != null && name.equalsIgnoreCase("version")) {
			version = value;
		}
		// This check runs independently of the version check. A multi_server value is lowercased
		// only when AppUtils.isBlank returns false, so "Yes" is stored as "yes".
		if (name != null && name.equalsIgnoreCase("multi_server")) {
			multiServer = value;
			if (!AppUtils.isBlank(multiServer)){
				multiServer = multiServer.toLowerCase();
			}
		}
	}

	public String getMultiServer() {
		return multiServer;
	}

	public String getVersion() {
		return version;
	}

}
