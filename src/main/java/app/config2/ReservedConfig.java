/*
 * XML element that reads no tags or attributes; its children are ReservedConfig instances too.
 */
package app.config2;

import xmlbase.XmlElement;

public class ReservedConfig extends XmlElement {

	public ReservedConfig(String name) {
		super(name);
	}

	@Override
	public XmlElement createChild(String name) {
		return new ReservedConfig(name);
	}

}
