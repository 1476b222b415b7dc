/*
 * Holds one server's address, HTTPS flag, port, priority and home graphic settings parsed from
 * XML. The constructor binds child tags to read methods that store their text. Port and priority
 * are converted through the inherited parseInt and use_https through parseBoolean. The server name
 * comes from a name attribute rather than a tag.
 */
package app.config2;

import xmlbase.XmlElement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerEntry extends XmlElement {

	public String name;

	public String gfxHomeGraphic;

	public String gfxHomeSource;

	public String url;

	public boolean useHttps;

	public int port;

	/**
	 * Stays 0 when no priority tag is read.
	 */
	public int priority;

	public ServerEntry(String name) {
		super(name);

		addTagHandler("port", this::readPort);
		addTagHandler("url", this::readUrl);

		addTagHandler("gfxHomeGraphic", this::readGfxHomeGraphic);
		addTagHandler("gfxHomeSource", this::readGfxHomeSource);
		// Only the use_https spelling is bound here, unlike DeviceProfile, which also accepts
		// useHTTPS.
		addTagHandler("use_https", this::readUseHttps);
		addTagHandler("priority", this::readPriority);

	}

	public final void readPort(XmlPullParser xpp, String text) throws XmlPullParserException {
		port = parseInt(xpp, text);
	}

	public final void readPriority(XmlPullParser xpp, String text) throws XmlPullParserException {
		priority = parseInt(xpp, text);
	}

	public final void readUrl(XmlPullParser xpp, String text) {
		url = text;
	}

	public final void readUseHttps(XmlPullParser xpp, String text) throws XmlPullParserException {
		useHttps = parseBoolean(xpp, text);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public XmlElement createChild(String name) {
		return new ServerEntry(name);
	}

	@Override
	public void setAttribute(String name, String value) {
		// The attribute name is matched without regard to case; any attribute other than name is
		// ignored.
		if (name != null && name.equalsIgnoreCase("name")) {
			this.name = value;
		}
	}

	public String getGfxHomeGraphic() {
		return gfxHomeGraphic;
	}

	public String getGfxHomeSource() {
		return gfxHomeSource;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public int getPriority() {
		return priority;
	}

	public String getUrl() {
		return url;
	}

	public final void readGfxHomeGraphic(XmlPullParser xpp, String text) {
		gfxHomeGraphic = text;
	}

	public final void readGfxHomeSource(XmlPullParser xpp, String text) {
		gfxHomeSource = text;
	}

	public boolean isUseHttps() {
		return useHttps;
	}

}
