/*
 * Three Robolectric tests open eds.db through AppDatabaseHelper: one on an empty file, two over a
 * file first written at an older version by a throwaway SQLiteOpenHelper. The version stored in
 * the file decides whether the helper runs onCreate or onUpgrade, so oldDatabase must create and
 * close the file before the helper is built. Upgrades are checked by row counts and by the
 * migration flags written to the default SharedPreferences.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** eds.db as AbstractDatabaseProvider opens it: version 171, created new or upgraded from older. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHasEveryTable() {
        AppDatabaseHelper helper = new AppDatabaseHelper(context, "eds.db", null, 171);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Leaves out android_metadata and sqlite_sequence, which Android and AUTOINCREMENT create
        // on their own, so only the app's tables count.
        assertEquals(48, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name<>'android_metadata' AND name<>'sqlite_sequence'"));
        helper.close();
    }

    @Test
    public void upgradeFrom165KeepsAccountsAndServersAndEmptiesTheRest() {
        // An empty column suffix gives a server table with none of the timeout, license or
        // gfx_address columns.
        oldDatabase(165, "");
        AppDatabaseHelper helper = new AppDatabaseHelper(context, "eds.db", null, 171);
        SQLiteDatabase db = helper.getWritableDatabase();

        // The link row, credential and account configuration written by oldDatabase survive the
        // upgrade unchanged.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM account_server_credential WHERE account_id=1 AND server_id=1 AND credential_id=1"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM credential WHERE login='op'"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM account_config WHERE name='plant'"));
        // the timeout columns get conf.properties' defaults, gfx_address stays empty
        assertEquals(1, count(db, "SELECT COUNT(*) FROM server WHERE server_name='s1' AND api_connection_timeout=30"
                + " AND points_loading_timeout=30 AND gfx_address IS NULL"));
        // The point row that oldDatabase inserted is gone, so point data is dropped on this path.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM point"));
        helper.close();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // getBoolean defaults to false here, so both assertions fail unless the upgrade wrote the
        // flags.
        assertTrue(prefs.getBoolean("MIGRATE_NEEDED", false));
        assertTrue(prefs.getBoolean("SERVER_MIGRATE_NEEDED", false));
    }

    @Test
    public void upgradeFrom170AddsOnlyTheGfxAddress() {
        // This server table already has the timeout and license columns, so gfx_address is the
        // only one left to add.
        oldDatabase(170, ", graphics_loading_timeout INTEGER, api_connection_timeout INTEGER,"
                + " points_loading_timeout INTEGER, mobile_license_expiry_notification TEXT");
        AppDatabaseHelper helper = new AppDatabaseHelper(context, "eds.db", null, 171);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(1, count(db, "SELECT COUNT(*) FROM server WHERE gfx_address IS NULL"));
        helper.close();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaulting to true means MIGRATE_NEEDED must have been written as false, not merely left
        // absent.
        assertFalse(prefs.getBoolean("MIGRATE_NEEDED", true));
        assertTrue(prefs.getBoolean("SERVER_MIGRATE_NEEDED", false));
    }

    /** An eds.db of an older version: the kept tables with one linked account, and a point. */
    private void oldDatabase(int version, String laterServerColumns) {
        // Uses the same file name as the helper under test; onCreate runs only when the file has
        // no version yet, and onUpgrade does nothing.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "eds.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY AUTOINCREMENT, port NUMERIC,"
                        + " server_name TEXT NOT NULL UNIQUE, address TEXT NOT NULL, home_graphic_file_name TEXT,"
                        + " home_graphic_source_name TEXT, use_https NUMERIC, priority NUMERIC, default_server NUMERIC"
                        + laterServerColumns + ")");
                db.execSQL(AppDatabaseHelper.CREATE_CREDENTIAL_TABLE);
                db.execSQL(AppDatabaseHelper.CREATE_ACCOUNT_CONFIG_TABLE);
                db.execSQL("CREATE TABLE account_server_credential (server_id TEXT NOT NULL, credential_id INTEGER,"
                        + " account_id TEXT NOT NULL, PRIMARY KEY (account_id, server_id))");
                db.execSQL("CREATE TABLE point (_id INTEGER PRIMARY KEY AUTOINCREMENT, iess TEXT NOT NULL, server_id INTEGER)");
                db.execSQL("INSERT INTO server (server_name, address, port) VALUES ('s1', 'localhost', 43080)");
                db.execSQL("INSERT INTO credential (login, password) VALUES ('op', 'secret')");
                db.execSQL("INSERT INTO account_config (name, generic_mode) VALUES ('plant', 0)");
                // Values follow column order, server_id, credential_id and account_id, linking the
                // first row of each table; two of these columns are TEXT here.
                db.execSQL("INSERT INTO account_server_credential VALUES (1, 1, 1)");
                db.execSQL("INSERT INTO point (iess, server_id) VALUES ('P1.UNIT', 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing forces onCreate, and closing releases the file before
        // AppDatabaseHelper opens it.
        old.getWritableDatabase();
        old.close();
    }

    private static long count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // COUNT(*) always returns one row, so moving to the first row is enough.
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
