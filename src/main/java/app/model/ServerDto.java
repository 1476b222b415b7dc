/*
 * Maps one server configuration between an Android database row and a serializable object.
 * fromCursor reads the cursor's current row by column name, and toContentValues builds the column
 * map used to write one. Booleans are stored as integers, 1 for true and 0 for false. Lombok
 * generates accessors, equals, hashCode and toString.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * Fields marked with the Exclude annotation do not affect equals or hashCode, so two servers
 * differing only in graphic names, priority or default flag compare equal.
 */
@Data
public class ServerDto implements Serializable {

    @Setter
    public int id;
    public String serverName;
    public String address;
    public boolean useHttps;
    public int port;
    public String gfxAddress;
    @Setter
    @EqualsAndHashCode.Exclude
    public String homeGraphicSourceName;
    @Setter
    @EqualsAndHashCode.Exclude
    public String homeGraphicFileName;
    @Setter
    @EqualsAndHashCode.Exclude
    public int priority;
    @EqualsAndHashCode.Exclude
    public boolean defaultServer;
    public int graphicsLoadingTimeout;
    public int apiConnectionTimeout;
    public int pointsLoadingTimeout;
    public String mobileLicenseExpiryNotification;

    /**
     * Reads the cursor's current row; the caller must position the cursor first. Every column is
     * looked up by name, so column order in the query does not matter.
     */
    public static ServerDto fromCursor(Cursor cursor) {
        ServerDto server = new ServerDto();
        server.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        server.setServerName(cursor.getString(cursor.getColumnIndex("server_name")));
        server.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        server.setHomeGraphicSourceName(cursor.getString(cursor.getColumnIndex("home_graphic_source_name")));
        server.setHomeGraphicFileName(cursor.getString(cursor.getColumnIndex("home_graphic_file_name")));
        // Only the stored value 1 maps to true; 0 or any other integer gives false.
        server.setUseHttps(cursor.getInt(cursor.getColumnIndex("use_https")) == 1);
        server.setPort(cursor.getInt(cursor.getColumnIndex("port")));
        server.setGfxAddress(cursor.getString(cursor.getColumnIndex("gfx_address")));
        server.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        server.setGraphicsLoadingTimeout(cursor.getInt(cursor.getColumnIndex("graphics_loading_timeout")));
        server.setApiConnectionTimeout(cursor.getInt(cursor.getColumnIndex("api_connection_timeout")));
        server.setPointsLoadingTimeout(cursor.getInt(cursor.getColumnIndex("points_loading_timeout")));
        server.setMobileLicenseExpiryNotification(cursor.getString(cursor.getColumnIndex("mobile_license_expiry_notification")));
        server.setDefaultServer(cursor.getInt(cursor.getColumnIndex("default_server")) == 1);
        return server;
    }

    /**
     * Writes every column except _id. Priority comes from the argument, not from server.priority,
     * so a caller can reorder servers without changing the object.
     */
    public static ContentValues toContentValues(ServerDto server, int priority) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_name", server.getServerName());
        contentValues.put("address", server.getAddress());
        // Encodes the flag as 1 or 0 to match how fromCursor decodes it.
        contentValues.put("use_https", (server.isUseHttps() ? 1 : 0));
        contentValues.put("port", server.getPort());
        contentValues.put("gfx_address", server.getGfxAddress());
        contentValues.put("home_graphic_source_name", server.getHomeGraphicSourceName());
        contentValues.put("home_graphic_file_name", server.getHomeGraphicFileName());
        contentValues.put("priority", priority);
        contentValues.put("graphics_loading_timeout", server.getGraphicsLoadingTimeout());
        contentValues.put("api_connection_timeout", server.getApiConnectionTimeout());
        contentValues.put("points_loading_timeout", server.getPointsLoadingTimeout());
        contentValues.put("mobile_license_expiry_notification", server.getMobileLicenseExpiryNotification());
        contentValues.put("default_server", (server.isDefaultServer() ? 1 : 0));
        return contentValues;
    }
}
