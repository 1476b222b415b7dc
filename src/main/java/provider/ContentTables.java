/*
 * Passes the root URI to XmlParserBase and registers eight element factories. Each is keyed by a
 * tag name and built with that same name, covering profiles, relations, servers, accounts, assets
 * and asset-server entries.
 */
package provider;

import android.net.Uri;

import app.config2.BlankConfig;
import app.config2.DeviceProfile;
import app.config2.MultiServerConfig;
import app.config2.ReservedConfig;
import app.config2.ServerEntry;
import app.config2.ServerIdList;
import app.config2.SimpleServerEntry;
import app.config2.StubConfig;

import xmlbase.XmlParserBase;

public class ContentTables extends XmlParserBase {
    public ContentTables(Uri rootUri) {
        super(rootUri);
        registerElementFactory("profile", new DeviceProfile("profile"));
        registerElementFactory("profiles", new ReservedConfig("profiles"));
        registerElementFactory("relations", new ServerIdList("relations"));
        registerElementFactory("servers", new BlankConfig("servers"));
        registerElementFactory("server", new ServerEntry("server"));
        registerElementFactory("accounts", new MultiServerConfig("accounts"));
        registerElementFactory("assets", new StubConfig("assets"));
        registerElementFactory("asset_server", new SimpleServerEntry("asset_server"));
    }
}
