/*
 * XML element with no tag handlers; each child it creates is another StubConfig.
 */
package app.config2;

import xmlbase.XmlElement;

public class StubConfig extends XmlElement {

	public StubConfig(String name) {
		super(name);
	}

	@Override
	public XmlElement createChild(String name) {
		return new StubConfig(name);
	}

}
