/*
 * Holds one device's connection and display settings read from XML. The constructor binds each
 * child tag name to a read method that stores that tag's text in a public field, and the profile
 * name comes from a name attribute instead. Port, refresh interval and the HTTPS flag are
 * converted through the inherited parseInt and parseBoolean, which can throw
 * XmlPullParserException. Getters and setters expose the same fields to code that builds or reads
 * a profile directly.
 */
package app.config2;

import xmlbase.XmlElement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceProfile extends XmlElement {

	public String name;

	public String url;

	public int port;

	public String login;

	public String password;

	public String model;

	public String source;

	/**
	 * Defaults to 3 and keeps that value when no refreshInterval tag is read.
	 */
	public int refreshInterval = 3;

	public String gfxHomeSource;

	public String gfxHomeGraphic;

	public String language;

	/**
	 * No tag handler or setter here changes this, so it stays false unless code writes the public
	 * field directly.
	 */
	public boolean active = false;
	
	public boolean useHttps;

	public DeviceProfile(String name) {
		super(name);

		addTagHandler("language", this::readLanguage);
		addTagHandler("model", this::readModel);
		addTagHandler("source", this::readSource);
		addTagHandler("refreshInterval", this::readRefreshInterval);
		addTagHandler("url", this::readUrl);
		addTagHandler("port", this::readPort);

		addTagHandler("gfxHomeGraphic", this::readGfxHomeGraphic);
		addTagHandler("gfxHomeSource", this::readGfxHomeSource);

		addTagHandler("login", this::readLogin);
		addTagHandler("password", this::readPassword);
		// Both spellings are bound to the same method, so if a profile holds both tags, the one
		// read last decides useHttps.
		addTagHandler("use_https", this::readUseHttps);
		addTagHandler("useHTTPS", this::readUseHttps);
	}

	public String getGfxHomeGraphic() {
		return gfxHomeGraphic;
	}

	public String getGfxHomeSource() {
		return gfxHomeSource;
	}

	public String getLogin() {
		return login;
	}

	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isUseHttps() {
		return useHttps;
	}

	/**
	 * The read methods are final, so a subclass cannot override the methods that the constructor's
	 * handlers call.
	 */
	public final void readGfxHomeGraphic(XmlPullParser xpp, String text) {
		gfxHomeGraphic = text;
	}

	public final void readGfxHomeSource(XmlPullParser xpp, String text) {
		gfxHomeSource = text;
	}

	public final void readLanguage(XmlPullParser xpp, String text) {
		language = text;
	}

	public final void readLogin(XmlPullParser xpp, String text) {
		login = text;
	}

	public final void readModel(XmlPullParser xpp, String text) {
		model = text;
	}

	public final void readPassword(XmlPullParser xpp, String text) {
		password = text;
	}

	public final void readPort(XmlPullParser xpp, String text) throws XmlPullParserException {
		// Converted through the inherited parseInt, which declares XmlPullParserException; port
		// stays 0 if no port tag is read.
		port = parseInt(xpp, text);
	}

	public final void readRefreshInterval(XmlPullParser xpp, String text) throws XmlPullParserException {
		refreshInterval = parseInt(xpp, text);
	}

	public final void readSource(XmlPullParser xpp, String text) {
		source = text;
	}

	public final void readUrl(XmlPullParser xpp, String text) {
		url = text;
	}

	public final void readUseHttps(XmlPullParser xpp, String text) throws XmlPullParserException {
		useHttps = parseBoolean(xpp, text);
	}

	public void setGfxHomeGraphic(String gfxHomeGraphic) {
		this.gfxHomeGraphic = gfxHomeGraphic;
	}

	public void setGfxHomeSource(String gfxHomeSource) {
		this.gfxHomeSource = gfxHomeSource;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * The name attribute also sets this field in setAttribute, so whichever runs later wins.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUseHttps(boolean useHttps) {
		this.useHttps = useHttps;
	}


	/**
	 * Nested elements are built as DeviceProfile too, so each one registers the full set of tag
	 * handlers.
	 */
	@Override
	public XmlElement createChild(String name) {
		return new DeviceProfile(name);
	}

	/**
	 * Only the name attribute is kept, matched without regard to case, so NAME="a" sets name to
	 * "a". A null attribute name is skipped and any other attribute is ignored.
	 */
	@Override
	public void setAttribute(String name, String value) {
		if (name != null && name.equalsIgnoreCase("name")) {
			this.name = value;
		}
	}

	@Override
	public String toString() {
		return name + " | " + url + " | " + " | " + isUseHttps() + port + " | " + login + " | " + password + " | " + model + " | " + source + " | " + refreshInterval + " | "
			+ gfxHomeSource + " | " + gfxHomeGraphic + " | " + language + " | " + active;
	}

}
