/*
 * Accepts port and url child tags and a name attribute without storing any value, so it only
 * passes over a server entry's content. Its children are SimpleServerEntry instances too.
 */
package app.config2;

import xmlbase.XmlElement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleServerEntry extends XmlElement {

    public SimpleServerEntry(String name) {
        super(name);

        addTagHandler("port", this::readPort);
        addTagHandler("url", this::readUrl);
    }

    // The value is parsed for validation only; it is not stored.
    public final void readPort(XmlPullParser xpp, String text) throws XmlPullParserException {
        parseInt(xpp, text);
    }

    public final void readUrl(XmlPullParser xpp, String text) {
    	
    }
    
	@Override
	public XmlElement createChild(String name) {
		return new SimpleServerEntry(name);
	}

	@Override
	public void setAttribute(String name, String value) {
		// The result of the name comparison is discarded, so no attribute changes any state.
		if (name != null) {
			name.equalsIgnoreCase("name");
		}
	}

}
