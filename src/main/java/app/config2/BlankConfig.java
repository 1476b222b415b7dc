/*
 * XML element that reads no tags or attributes; every child is another BlankConfig.
 */
package app.config2;

import xmlbase.XmlElement;

public class BlankConfig extends XmlElement {

	public BlankConfig(String name) {
		super(name);
	}

	@Override
	public XmlElement createChild(String name) {
		return new BlankConfig(name);
	}

}
