/*
 * Defines the SQLite schema for the app's local store as static CREATE TABLE strings, most built
 * through SqlBuilder, and manages the database through SQLiteOpenHelper callbacks. onCreate runs
 * every create statement, and onOpen calls it again on each open before it turns on foreign-key
 * enforcement and write-ahead logging for writable connections. onUpgrade drops the data and
 * settings tables, adds missing columns to the kept server table according to the old schema
 * version, records migration flags in a PreferenceStore, and then calls onCreate to rebuild what
 * it dropped. The server, credential, account_config and account_server_credential tables are
 * never dropped, so their rows survive upgrades.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.prefs.PreferenceStore;
import app.prefs.SharedPreferencesStore;

import app.sync2.SyncNotification;

import app.report.SqlBuilder;

import app.core.AppConfig;

/**
 * Every CREATE_* constant is a static final String, so each SqlBuilder call and the AppConfig
 * lookup in CREATE_NODE_SETTINGS_TABLE run once, when the class is loaded, and every later
 * onCreate reuses the same text.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The argument layout is the table name followed by column name and type pairs. parent_id and
     * type_id are plain INTEGER columns with no declared reference, so SQLite does not check that
     * they point at an existing node or type row.
     */
    public static final String CREATE_NODE_TABLE = SqlBuilder.createTable("node",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "node_name", "TEXT",
            "map_icon", "TEXT",
            "map_background", "TEXT",
            "type_id", "INTEGER",
            "node_tooltip_relation", "TEXT",
            "parent_id", "INTEGER",
            "level", "INTEGER",
            "location_x", "REAL",
            "location_y", "REAL"
    );

    /**
     * For the foreign-key variants, the table name is followed by one (column, referenced table,
     * referenced column) triple per key and then the column name and type pairs. Here both columns
     * are NOT NULL, and no _id column is listed.
     */
    public static final String CREATE_NODE_TG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("node_tg",
            "node_id", "node", "_id",
            "tg_id", "tg", "_id",
            "node_id", "INTEGER NOT NULL",
            "tg_id", "INTEGER NOT NULL");

    /**
     * Same shape as node_tg, with the same node and tg references, but it is kept as a separate
     * table and is dropped and recreated on its own in onUpgrade.
     */
    public static final String CREATE_NODE_TG_ALARM_TABLE = SqlBuilder.createTableWithTwoForeignKeys("node_tg_alarm",
            "node_id", "node", "_id",
            "tg_id", "tg", "_id",
            "node_id", "INTEGER NOT NULL",
            "tg_id", "INTEGER NOT NULL");

    public static final String CREATE_POINT_TABLE = SqlBuilder.createTableWithForeignKey("point",
            "server_id", "server", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "ap", "INTEGER",
            "ar", "TEXT",
            "ard", "REAL",
            "artd", "TEXT",
            "at", "REAL",
            "atss", "REAL",
            "aux", "TEXT",
            "av", "REAL",
            "background", "REAL",
            "bb", "REAL",
            "bv", "TEXT",
            "dard", "REAL",
            "dav", "REAL",
            "dbb", "REAL",
            "ddp", "INTEGER",
            "desc", "TEXT",
            "df", "INTEGER",
            "dhl", "REAL",
            "dll", "REAL",
            "dp", "INTEGER",
            "dtb", "REAL",
            "dun", "TEXT",
            "foreground", "REAL",
            "hl", "REAL",
            "idcs", "TEXT",
            "iess", "TEXT NOT NULL",
            "ipv", "REAL",
            "ll", "REAL",
            "pv", "REAL",
            "quality", "TEXT",
            "rd", "TEXT",
            "rt", "TEXT",
            "sd", "TEXT",
            "sid", "INTEGER",
            "st", "REAL",
            "tb", "REAL",
            "ts", "REAL",
            "tss", "REAL",
            "un", "TEXT",
            "xst1", "REAL",
            "xst2", "REAL",
            "xst3", "REAL",
            "zd", "TEXT",
            "isInAlarm", "TEXT",
            "current_ts", "REAL",
            "server_id", "INTEGER NOT NULL");

    /**
     * A link table between point and sg. Both ids are required and both are declared as references
     * to the _id of their parent tables.
     */
    public static final String CREATE_POINT_SG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("point_sg",
            "point_id", "point", "_id",
            "sg_id", "sg", "_id",
            "point_id", "INTEGER NOT NULL",
            "sg_id", "INTEGER NOT NULL");

    public static final String CREATE_POINT_TG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("point_tg",
            "point_id", "point", "_id",
            "tg_id", "tg", "_id",
            "point_id", "INTEGER NOT NULL",
            "tg_id", "INTEGER NOT NULL");

    /**
     * show_in_map defaults to 0, so a range inserted without that column is stored with 0.
     */
    public static final String CREATE_RANGE_TABLE = SqlBuilder.createTable("range",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "range_name", "TEXT",
            "range_description", "TEXT",
            "map_index", "INTEGER",
            "show_in_map", "INTEGER DEFAULT 0"
    );

    /**
     * prefix is NOT NULL alongside the two keys, so a link row cannot be written without it.
     */
    public static final String CREATE_RANGE_TAG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("range_tag",
            "range_id", "range", "_id",
            "tag_id", "tag", "_id",
            "prefix", "TEXT NOT NULL",
            "range_id", "INTEGER NOT NULL",
            "tag_id", "INTEGER NOT NULL");

    /**
     * sg_id is a separate required column next to the autoincrement _id. point_sg.sg_id references
     * _id, not this column.
     */
    public static final String CREATE_SG_TABLE = SqlBuilder.createTable("sg",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "sg_id", "INTEGER NOT NULL",
            "sg_name", "TEXT",
            "user_sg", "INTEGER DEFAULT 0"
    );

    public static final String CREATE_TAG_TABLE = SqlBuilder.createTable("tag",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "tag", "TEXT NOT NULL"
    );

    /**
     * tg rows require both server_id, which references server, and the tg integer. Several link
     * tables (node_tg, point_tg, map_selection_tg, node_tg_summary) reference this table's _id.
     */
    public static final String CREATE_TG_TABLE = SqlBuilder.createTableWithForeignKey("tg",
            "server_id", "server", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "server_id", "INTEGER NOT NULL",
            "tg", "INTEGER NOT NULL",
            "tg_name", "TEXT");

    /**
     * type_name is required and type_description is optional. type_tag and type_range hang off
     * this table's _id.
     */
    public static final String CREATE_TYPE_TABLE = SqlBuilder.createTable("type",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "type_name", "TEXT NOT NULL",
            "type_description", "TEXT"
    );

    /**
     * msg, value and color are all NOT NULL and have no defaults, so every insert must supply them
     * along with both keys.
     */
    public static final String CREATE_TYPE_TAG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("type_tag",
            "type_id", "type", "_id",
            "tag_id", "tag", "_id",
            "type_id", "INTEGER NOT NULL",
            "tag_id", "INTEGER NOT NULL",
            "msg", "TEXT NOT NULL",
            "value", "INTEGER NOT NULL",
            "color", "TEXT NOT NULL");

    /**
     * Links type to range by _id, with both keys required and no extra columns.
     */
    public static final String CREATE_TYPE_RANGE_TABLE = SqlBuilder.createTableWithTwoForeignKeys("type_range",
            "type_id", "type", "_id",
            "range_id", "range", "_id",
            "type_id", "INTEGER NOT NULL",
            "range_id", "INTEGER NOT NULL");

    /**
     * The only link table here with three declared references: node, point and tag. It is dropped
     * with the other data tables in onUpgrade.
     */
    public static final String CREATE_NODE_TAG_TABLE = SqlBuilder.createTableWithThreeForeignKeys("node_tag",
            "node_id", "node", "_id",
            "point_id", "point", "_id",
            "tag_id", "tag", "_id",
            "node_id", "INTEGER NOT NULL",
            "point_id", "INTEGER NOT NULL",
            "tag_id", "INTEGER NOT NULL");

    /**
     * point_id is nullable here. SQLite does not check a foreign key whose value is NULL, so a kpi
     * row may exist without a point, but a non-null point_id must match a point row.
     */
    public static final String CREATE_KPI_TABLE = SqlBuilder.createTableWithForeignKey("kpi",
            "point_id", "point", "_id",
            "point_id", "INTEGER",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "kpi_name", "TEXT",
            "kpi_type", "TEXT NOT NULL",
            "BBC", "TEXT",
            "CBC", "TEXT",
            "DFC", "TEXT",
            "HAC", "TEXT",
            "HC", "TEXT",
            "HT", "TEXT",
            "HZC", "TEXT",
            "IC", "TEXT",
            "IN1", "TEXT",
            "IN2", "TEXT",
            "LLC", "TEXT",
            "LZC", "TEXT",
            "NZC", "TEXT",
            "OFC", "TEXT",
            "UFC", "TEXT",
            "ONLINE_INTERVAL", "INTEGER"
    );

    /**
     * The INTEGER DEFAULT 0 columns give 0 when an insert leaves them out. The other integers are
     * left NULL.
     */
    public static final String CREATE_SETTINGS_TABLE = SqlBuilder.createTable("settings",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "gfx_available", "INTEGER DEFAULT 0",
            "gfx_refresh_time", "INTEGER",
            "init_level", "INTEGER",
            "interval_default", "INTEGER",
            "interval_historical", "INTEGER",
            "interval_trend_online", "INTEGER",
            "kpi_mode_allowed", "INTEGER DEFAULT 0",
            "historical_mode_allowed", "INTEGER DEFAULT 0",
            "name", "TEXT"
    );

    /**
     * This table and the three tables after it each carry a required settings_id that references
     * settings._id, so they hold child rows of one settings row.
     */
    public static final String CREATE_MENU_LEVEL_TABLE = SqlBuilder.createTableWithForeignKey("menu_level",
            "settings_id", "settings", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "level", "INTEGER NOT NULL",
            "settings_id", "INTEGER NOT NULL"
    );

    public static final String CREATE_TIME_RANGE_TREND_ONLINE_TABLE = SqlBuilder.createTableWithForeignKey("time_range_trend_online",
            "settings_id", "settings", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "range", "INTEGER NOT NULL",
            "settings_id", "INTEGER NOT NULL"
    );

    public static final String CREATE_TIME_RANGE_DETAILS_HISTORICAL_TABLE = SqlBuilder.createTableWithForeignKey("time_range_details_historical",
            "settings_id", "settings", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "range", "INTEGER NOT NULL",
            "settings_id", "INTEGER NOT NULL"
    );

    public static final String CREATE_DETAILS_FUNCTION_TABLE = SqlBuilder.createTableWithForeignKey("details_function",
            "settings_id", "settings", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "file", "TEXT",
            "webapi_function", "TEXT",
            "settings_id", "INTEGER NOT NULL"
    );

    /**
     * Links settings to tg through two required keys, with no other columns.
     */
    public static final String CREATE_MAP_SELECTION_TG_TABLE = SqlBuilder.createTableWithTwoForeignKeys("map_selection_tg",
            "settings_id", "settings", "_id",
            "tg_id", "tg", "_id",
            "settings_id", "INTEGER NOT NULL",
            "tg_id", "INTEGER NOT NULL"
    );

    /**
     * Beyond the two required keys, this table also lists its own autoincrement _id plus optional
     * unit and prefix columns, the same shape as node_summary.
     */
    public static final String CREATE_MAP_SELECTION_POINT_TABLE = SqlBuilder.createTableWithTwoForeignKeys("map_selection_point",
            "settings_id", "settings", "_id",
            "point_id", "point", "_id",
            "settings_id", "INTEGER NOT NULL",
            "point_id", "INTEGER NOT NULL",

            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "unit", "TEXT",
            "prefix", "TEXT");

    /**
     * Holds app-level state with no declared references, so rows can be written without any parent
     * row existing.
     */
    public static final String CREATE_APP_SETTINGS_TABLE = SqlBuilder.createTable("app_settings",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "show_kpi", "TEXT",
            "current_fleet", "INTEGER",
            "download_function_time", "INTEGER",
            "download_function_type", "TEXT",
            "mode", "TEXT",
            "timestamp_model", "REAL",
            "timestamp_graphics", "REAL",
            "last_download_successful", "TEXT",
            "user_name", "TEXT",
            "server_address", "TEXT",
            "show_graphic_active_area", "INTEGER DEFAULT 0"
    );

    /**
     * name and show are required text columns. settings_id is declared REAL NOT NULL and
     * references settings._id.
     */
    public static final String CREATE_SHOW_QUALITY_LETTER_TABLE = SqlBuilder.createTableWithForeignKey("show_quality_letter",
            "settings_id", "settings", "_id",
            "name", "TEXT NOT NULL",
            "show", "TEXT NOT NULL",
            "settings_id", "REAL NOT NULL");

    /**
     * Same two-key shape as node_tg and node_tg_alarm.
     */
    public static final String CREATE_NODE_TG_SUMMARY_TABLE = SqlBuilder.createTableWithTwoForeignKeys("node_tg_summary",
            "node_id", "node", "_id",
            "tg_id", "tg", "_id",
            "node_id", "INTEGER NOT NULL",
            "tg_id", "INTEGER NOT NULL");

    /**
     * Links node and point and carries its own _id with optional unit and prefix columns.
     */
    public static final String CREATE_NODE_SUMMARY_TABLE = SqlBuilder.createTableWithTwoForeignKeys("node_summary",
            "node_id", "node", "_id",
            "point_id", "point", "_id",
            "node_id", "INTEGER NOT NULL",
            "point_id", "INTEGER NOT NULL",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "unit", "TEXT",
            "prefix", "TEXT");

    /**
     * A narrower relative of point with the same required iess and server_id pair and the same
     * reference to server.
     */
    public static final String CREATE_POINT_WS_TABLE = SqlBuilder.createTableWithForeignKey("point_ws",
            "server_id", "server", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "av", "REAL",
            "background", "REAL",
            "bv", "INTEGER",
            "dav", "REAL",
            "desc", "TEXT",
            "foreground", "REAL",
            "iess", "TEXT NOT NULL",
            "pv", "TEXT",
            "ipv", "TEXT",
            "rt", "TEXT",
            "rd", "TEXT",
            "sd", "TEXT",
            "dp", "INTEGER",
            "server_id", "INTEGER NOT NULL");

    /**
     * server_id is NOT NULL, but this table declares no reference, so its value is not checked
     * against the server table.
     */
    public static final String CREATE_EVENTS_WS_TABLE = SqlBuilder.createTable("events_ws",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "ap", "INTEGER",
            "st", "INTEGER",
            "downloaded_in_mode", "INTEGER",
            "df", "INTEGER",
            "intValue", "TEXT",
            "floatValue", "TEXT",
            "ll", "REAL",
            "hl", "REAL",
            "desc", "TEXT",
            "rt", "TEXT",
            "ar", "TEXT",
            "background", "REAL",
            "foreground", "REAL",
            "iess", "TEXT",
            "ts", "INTEGER",
            "type", "TEXT",
            "category", "TEXT",
            "server_id", "INTEGER NOT NULL");

    /**
     * Rows require server_id, which references server. The defined variant that follows has no
     * server column at all.
     */
    public static final String CREATE_SOURCE_GRAPHIC_WS_TABLE = SqlBuilder.createTableWithForeignKey("source_graphic_ws",
            "server_id", "server", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "file_ws_name", "TEXT",
            "graphics_ws_name", "TEXT",
            "source_ws_name", "TEXT",
            "server_id", "INTEGER NOT NULL");

    public static final String CREATE_SOURCE_GRAPHIC_DEFINED_WS_TABLE = SqlBuilder.createTable("source_graphic_defined_ws",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "file_ws_name", "TEXT",
            "graphics_ws_name", "TEXT",
            "source_ws_name", "TEXT");

    /**
     * server_id is required, but as in events_ws there is no declared reference. source_id is an
     * optional plain integer.
     */
    public static final String CREATE_SOURCE_GRAPHIC_TABLE = SqlBuilder.createTable("source_graphic",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "file_name", "TEXT",
            "graphic_name", "TEXT",
            "source_name", "TEXT",
            "source_id", "INTEGER",
            "server_id", "INTEGER NOT NULL");

    /**
     * Both keys are required. source_id references source_graphic._id, so a node_source row can
     * only point at an existing source_graphic row while enforcement is on.
     */
    public static final String CREATE_NODE_SOURCE_TABLE = SqlBuilder.createTableWithTwoForeignKeys("node_source",
            "source_id", "source_graphic", "_id",
            "node_id", "node", "_id",
            "source_id", "INTEGER NOT NULL",
            "node_id", "INTEGER NOT NULL");

    /**
     * configurationId and dashboard_group_sort_order are both required, with no defaults.
     */
    public static final String CREATE_P_GROUP_TABLE = SqlBuilder.createTable("p_group",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "name", "TEXT",
            "configurationId", "INTEGER NOT NULL",
            "dashboard_group_sort_order", "INTEGER NOT NULL");

    /**
     * References p_group, point and server. scale_type is required, and main, bit and priority
     * default to 0 when an insert leaves them out.
     */
    public static final String CREATE_POINT_GROUP_TABLE = SqlBuilder.createTableWithThreeForeignKeys("point_group",
            "group_id", "p_group", "_id",
            "point_id", "point", "_id",
            "server_id", "server", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "group_id", "INTEGER NOT NULL",
            "point_id", "INTEGER NOT NULL",
            "server_id", "INTEGER NOT NULL",
            "color", "REAL",
            "main", "INTEGER DEFAULT 0",
            "scale_type", "TEXT NOT NULL",
            "bit", "INTEGER DEFAULT 0",
            "priority", "INTEGER DEFAULT 0");

    /**
     * Each value row belongs to one point_group row through the required point_group_id.
     */
    public static final String CREATE_POINT_GROUP_VALUE_TABLE = SqlBuilder.createTableWithForeignKey("point_group_value",
            "point_group_id", "point_group", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "timestamp", "REAL",
            "value", "NUMERIC",
            "function", "INTEGER",
            "point_group_id", "INTEGER NOT NULL");

    /**
     * A trend point needs server_id, which references server, and iess. bit and dp default to 0.
     */
    public static final String CREATE_POINT_TREND_TABLE = SqlBuilder.createTableWithForeignKey("point_trend",
            "server_id", "server", "_id",
            "server_id", "INTEGER NOT NULL",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "iess", "TEXT NOT NULL",
            "point_type", "TEXT",
            "bit", "INTEGER DEFAULT 0",
            "description", "TEXT",
            "hl", "REAL",
            "ll", "REAL",
            "dp", "INTEGER DEFAULT 0",
            "un", "TEXT"
    );

    /**
     * Each value row belongs to one point_trend row through the required point_trend_id.
     */
    public static final String CREATE_POINT_TREND_VALUE_TABLE = SqlBuilder.createTableWithForeignKey("point_trend_value",
            "point_trend_id", "point_trend", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "timestamp", "REAL",
            "value", "NUMERIC",
            "point_trend_id", "INTEGER NOT NULL");

    /**
     * accountName and mode are required, and the other columns are optional.
     */
    public static final String CREATE_CYCLE_CONFIGURATION_TABLE = SqlBuilder.createTable("cycle_configuration",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "accountName", "TEXT NOT NULL",
            "datum", "REAL",
            "length", "INTEGER",
            "mode", "TEXT NOT NULL",
            "name", "TEXT"
    );

    /**
     * Each date row belongs to one cycle_configuration row through the required
     * cycle_configuration_id.
     */
    public static final String CREATE_CYCLE_CONFIGURATION_DATE_TABLE = SqlBuilder.createTableWithForeignKey("cycle_configuration_date",
            "cycle_configuration_id", "cycle_configuration", "_id",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "timestamp", "REAL",
            "cycle_configuration_id", "INTEGER NOT NULL");

    /**
     * Written as raw SQL with a composite primary key, so there is at most one row per
     * (account_name, fleet_name) pair. The historical_time default is concatenated in from
     * AppConfig when the class loads, so a table created earlier keeps whatever default was in
     * effect when it was created.
     */
    public static final String CREATE_NODE_SETTINGS_TABLE =
            "CREATE TABLE IF NOT EXISTS node_settings ( " +
                    "account_name TEXT NOT NULL, " +
                    "fleet_name TEXT NOT NULL, " +
                    "showkpi INTEGER DEFAULT 0, " +
                    "download_mode INTEGER DEFAULT 0, " +
                    "historical_function INTEGER DEFAULT 0, " +
                    "historical_time INTEGER DEFAULT " +
                    AppConfig.getDefaultTimeDetailsHistorical() + ", " +
                    "PRIMARY KEY (account_name, fleet_name) )";

    /**
     * The composite reference means that, with enforcement on, every (account_name, fleet_name)
     * pair here must already exist in node_settings. show_range defaults to 1, unlike the 0
     * defaults elsewhere.
     */
    public static final String CREATE_NODE_RANGE_SETTINGS_TABLE =
            "CREATE TABLE IF NOT EXISTS node_range_settings ( " +
                    "account_name TEXT NOT NULL, " +
                    "fleet_name TEXT NOT NULL, " +
                    "range_name TEXT NOT NULL, " +
                    "show_range INTEGER DEFAULT 1, " +
                    "FOREIGN KEY (account_name, fleet_name) REFERENCES node_settings (account_name, fleet_name) )";

    /**
     * References account_config and server, which survive upgrades, while this table itself is
     * dropped and recreated in onUpgrade. file_ws_name and source_ws_name are required.
     */
    public static final String CREATE_BOOKMARKED_GRAPHICS_TABLE = SqlBuilder.createTableWithTwoForeignKeys("bookmarked_graphics_table",
            "account_id", "account_config", "_id",
            "server_id", "server", "_id",
            "account_id", "INTEGER NOT NULL",
            "server_id", "INTEGER NOT NULL",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "file_ws_name", "TEXT NOT NULL",
            "graphics_ws_name", "TEXT",
            "source_ws_name", "TEXT NOT NULL");

    /**
     * point_id and group_id are plain integers with no declared references, so they are not
     * checked against point or p_group.
     */
    public static final String CREATE_POINT_GROUP_FUNCTION_TABLE = SqlBuilder.createTable("point_group_function",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "point_id", "INTEGER",
            "group_id", "INTEGER",
            "function", "INTEGER",
            "color", "REAL"
    );

    /**
     * name is UNIQUE, so inserting a second account with the same name fails with a constraint
     * error.
     */
    public static final String CREATE_ACCOUNT_CONFIG_TABLE = SqlBuilder.createTable("account_config",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "name", "TEXT NOT NULL UNIQUE",
            "generic_mode", "TEXT NOT NULL",
            "model", "TEXT",
            "source", "TEXT",
            "gfx_refresh_period", "INTEGER",
            "is_remember", "TEXT",
            "is_all_servers", "TEXT");

    /**
     * server_name is UNIQUE and address is required. This definition already includes gfx_address
     * and the timeout and notification columns, so a fresh install gets them here, while an
     * upgraded database gets them from addServerTimeoutColumns and addGfxAddressColumn. Keep both
     * paths in step when changing these columns.
     */
    public static final String CREATE_SERVER_TABLE = SqlBuilder.createTable("server",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "port", "NUMERIC",
            "server_name", "TEXT NOT NULL UNIQUE",
            "address", "TEXT NOT NULL",
            "gfx_address", "TEXT",
            "home_graphic_file_name", "TEXT",
            "home_graphic_source_name", "TEXT",
            "use_https", "NUMERIC",
            "priority", "NUMERIC",
            "default_server", "NUMERIC",
            "graphics_loading_timeout", "INTEGER",
            "api_connection_timeout", "INTEGER",
            "points_loading_timeout", "INTEGER",
            "mobile_license_expiry_notification", "TEXT");

    /**
     * login and password are required. account_server_credential references this table's _id and
     * sets its own credential_id to NULL when a credential row is deleted.
     */
    public static final String CREATE_CREDENTIAL_TABLE = SqlBuilder.createTable("credential",
            "_id", "INTEGER PRIMARY KEY AUTOINCREMENT",
            "login", "TEXT NOT NULL",
            "password", "TEXT NOT NULL");

    /**
     * Created in the constructor and written only in onUpgrade, where it records the migration
     * flags that code outside this class reads.
     */
    public PreferenceStore preferences;

    /**
     * The SQLiteOpenHelper superclass compares the version passed here with the version stored in
     * the database file, and onUpgrade runs when the stored version is lower.
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        preferences = new SharedPreferencesStore(context);
    }

    /**
     * Adds the three timeout columns and the notification column to an existing server table,
     * taking their default values from AppConfig and SyncNotification.Level.NONE. SQLite rejects
     * adding a column that already exists, so onUpgrade calls this only when oldVersion is below
     * 170.
     */
    public final void addServerTimeoutColumns(SQLiteDatabase db) {
        db.execSQL(SqlBuilder.addIntegerColumn("server", "graphics_loading_timeout", AppConfig.getGraphicsLoadingDefaultTimeout()));
        db.execSQL(SqlBuilder.addIntegerColumn("server", "api_connection_timeout", AppConfig.getApiConnectionDefaultTimeout()));
        db.execSQL(SqlBuilder.addIntegerColumn("server", "points_loading_timeout", AppConfig.getPointsLoadingDefaultTimeout()));
        db.execSQL(SqlBuilder.addTextColumn("server", "mobile_license_expiry_notification", SyncNotification.Level.NONE.toString()));
    }

    /**
     * Adds gfx_address with a null third argument. It is called only from the oldVersion < 171
     * branch, because a server table created from CREATE_SERVER_TABLE already has this column.
     */
    public final void addGfxAddressColumn(SQLiteDatabase db) {
        db.execSQL(SqlBuilder.addTextColumn("server", "gfx_address", null));
    }

    /**
     * Runs every create statement. onOpen and onUpgrade also call it, so it has to tolerate tables
     * that already exist. SQLite accepts a foreign key to a table that does not exist yet, because
     * references are checked when rows are written, so this order does not need to put parent
     * tables first.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_POINT_TABLE);
        sqLiteDatabase.execSQL(CREATE_TG_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_TG_TABLE);
        sqLiteDatabase.execSQL(CREATE_SG_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_SG_TABLE);
        sqLiteDatabase.execSQL(CREATE_RANGE_TABLE);
        sqLiteDatabase.execSQL(CREATE_RANGE_TAG_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_TG_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_TG_ALARM_TABLE);
        sqLiteDatabase.execSQL(CREATE_TAG_TABLE);
        sqLiteDatabase.execSQL(CREATE_TYPE_TABLE);
        sqLiteDatabase.execSQL(CREATE_TYPE_TAG_TABLE);
        sqLiteDatabase.execSQL(CREATE_TYPE_RANGE_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_TAG_TABLE);
        sqLiteDatabase.execSQL(CREATE_KPI_TABLE);
        sqLiteDatabase.execSQL(CREATE_SETTINGS_TABLE);
        sqLiteDatabase.execSQL(CREATE_TIME_RANGE_DETAILS_HISTORICAL_TABLE);
        sqLiteDatabase.execSQL(CREATE_TIME_RANGE_TREND_ONLINE_TABLE);
        sqLiteDatabase.execSQL(CREATE_MAP_SELECTION_TG_TABLE);
        sqLiteDatabase.execSQL(CREATE_MAP_SELECTION_POINT_TABLE);
        sqLiteDatabase.execSQL(CREATE_MENU_LEVEL_TABLE);
        sqLiteDatabase.execSQL(CREATE_DETAILS_FUNCTION_TABLE);
        sqLiteDatabase.execSQL(CREATE_APP_SETTINGS_TABLE);
        sqLiteDatabase.execSQL(CREATE_SHOW_QUALITY_LETTER_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_TG_SUMMARY_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_SUMMARY_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_WS_TABLE);
        sqLiteDatabase.execSQL(CREATE_EVENTS_WS_TABLE);
        sqLiteDatabase.execSQL(CREATE_SOURCE_GRAPHIC_WS_TABLE);
        sqLiteDatabase.execSQL(CREATE_SOURCE_GRAPHIC_DEFINED_WS_TABLE);
        sqLiteDatabase.execSQL(CREATE_SOURCE_GRAPHIC_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_SOURCE_TABLE);
        sqLiteDatabase.execSQL(CREATE_P_GROUP_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_GROUP_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_GROUP_VALUE_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_TREND_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_TREND_VALUE_TABLE);
        sqLiteDatabase.execSQL(CREATE_CYCLE_CONFIGURATION_TABLE);
        sqLiteDatabase.execSQL(CREATE_CYCLE_CONFIGURATION_DATE_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_SETTINGS_TABLE);
        sqLiteDatabase.execSQL(CREATE_NODE_RANGE_SETTINGS_TABLE);
        sqLiteDatabase.execSQL(CREATE_BOOKMARKED_GRAPHICS_TABLE);
        sqLiteDatabase.execSQL(CREATE_POINT_GROUP_FUNCTION_TABLE);
        sqLiteDatabase.execSQL(CREATE_SERVER_TABLE);
        sqLiteDatabase.execSQL(CREATE_CREDENTIAL_TABLE);
        // Built inline rather than from a constant. The composite primary key allows at most one
        // row per (account_id, server_id). Deleting an account_config row deletes its rows here
        // through the cascade, and deleting a credential sets credential_id to NULL.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS account_server_credential ( " +
                "server_id TEXT NOT NULL, " +
                "credential_id INTEGER, " +
                "account_id TEXT NOT NULL, " +
                "FOREIGN KEY (server_id) REFERENCES server (_id) " +
                "FOREIGN KEY (credential_id) REFERENCES credential (_id) ON DELETE SET NULL " +
                "FOREIGN KEY (account_id) REFERENCES account_config (_id) ON DELETE CASCADE " +
                "PRIMARY KEY (account_id, server_id) )");
        sqLiteDatabase.execSQL(CREATE_ACCOUNT_CONFIG_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Tables are created with IF NOT EXISTS, so this ensures they exist on every open
        onCreate(db);

        // A read-only connection skips both steps, so on such a connection foreign keys stay
        // unenforced and write-ahead logging is not turned on.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
            db.enableWriteAheadLogging();
        }
        // The superclass hook runs last, after the tables exist and the connection settings are
        // applied.
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Stores whether the old schema predates version 168. For example, upgrading from 167
        // stores true and upgrading from 168 stores false, so the flag is rewritten on every
        // upgrade rather than only set once.
        preferences.putBoolean2("MIGRATE_NEEDED", oldVersion < 168);

        // Data tables are dropped and recreated; server, credential and account tables are kept and migrated
        db.execSQL(SqlBuilder.dropTable("map_selection_point"));
        db.execSQL(SqlBuilder.dropTable("map_selection_tg"));
        db.execSQL(SqlBuilder.dropTable("node_summary"));
        db.execSQL(SqlBuilder.dropTable("kpi"));
        db.execSQL(SqlBuilder.dropTable("point"));
        db.execSQL(SqlBuilder.dropTable("node_tg_alarm"));
        db.execSQL(SqlBuilder.dropTable("node_tg"));
        db.execSQL(SqlBuilder.dropTable("node_tg_summary"));
        db.execSQL(SqlBuilder.dropTable("tg"));
        db.execSQL(SqlBuilder.dropTable("sg"));
        db.execSQL(SqlBuilder.dropTable("point_tg"));
        db.execSQL(SqlBuilder.dropTable("point_sg"));
        db.execSQL(SqlBuilder.dropTable("range_tag"));
        db.execSQL(SqlBuilder.dropTable("range"));
        db.execSQL(SqlBuilder.dropTable("source_graphic"));
        db.execSQL(SqlBuilder.dropTable("node_tag"));
        db.execSQL(SqlBuilder.dropTable("node"));
        db.execSQL(SqlBuilder.dropTable("tag"));
        db.execSQL(SqlBuilder.dropTable("type"));
        db.execSQL(SqlBuilder.dropTable("type_tag"));
        db.execSQL(SqlBuilder.dropTable("type_range"));
        db.execSQL(SqlBuilder.dropTable("details_function"));
        db.execSQL(SqlBuilder.dropTable("time_range_details_historical"));
        db.execSQL(SqlBuilder.dropTable("time_range_trend_online"));
        db.execSQL(SqlBuilder.dropTable("menu_level"));
        db.execSQL(SqlBuilder.dropTable("settings"));
        db.execSQL(SqlBuilder.dropTable("app_settings"));
        db.execSQL(SqlBuilder.dropTable("show_quality_letter"));
        db.execSQL(SqlBuilder.dropTable("point_ws"));
        db.execSQL(SqlBuilder.dropTable("events_ws"));
        db.execSQL(SqlBuilder.dropTable("source_graphic_ws"));
        db.execSQL(SqlBuilder.dropTable("source_graphic_defined_ws"));
        db.execSQL(SqlBuilder.dropTable("node_source"));
        db.execSQL(SqlBuilder.dropTable("source_graphic"));
        db.execSQL(SqlBuilder.dropTable("point_group_value"));
        db.execSQL(SqlBuilder.dropTable("point_group"));
        db.execSQL(SqlBuilder.dropTable("p_group"));
        db.execSQL(SqlBuilder.dropTable("point_trend_value"));
        db.execSQL(SqlBuilder.dropTable("point_trend"));
        db.execSQL(SqlBuilder.dropTable("cycle_configuration_date"));
        db.execSQL(SqlBuilder.dropTable("cycle_configuration"));
        db.execSQL(SqlBuilder.dropTable("node_settings"));
        db.execSQL(SqlBuilder.dropTable("node_range_settings"));
        db.execSQL(SqlBuilder.dropTable("bookmarked_graphics_table"));
        db.execSQL(SqlBuilder.dropTable("point_group_function"));

        // The version checks are cumulative. Upgrading from 169 runs both this branch and the next
        // one, from 170 only the next one, and from 171 or later neither.
        if (oldVersion < 170) {
            addServerTimeoutColumns(db);
        }

        if (oldVersion < 171) {
            // The flag is set before the column is added. It stays true until some other code
            // clears it.
            preferences.putBoolean2("SERVER_MIGRATE_NEEDED", true);
            addGfxAddressColumn(db);
        }

        // Rebuilds every table dropped above. The kept server, credential and account tables rely
        // on the create statements skipping tables that already exist, as described in onOpen, so
        // their rows and the columns just added are preserved.
        onCreate(db);
    }
}
