/*
 * Runs SqlBuilder's generated statements on an in-memory SQLite database created before each test
 * and closed after. Foreign keys are switched on at open, since SQLite leaves them off by default;
 * without that the insert naming an unknown node would be accepted and the constraint test would
 * fail.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schema of the local database is written by SqlBuilder; these run its statements on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SqlBuilderTest {

    private SQLiteDatabase db;

    @Before
    public void open() {
        // A null cursor factory gives an in-memory database that disappears on close.
        db = SQLiteDatabase.create(null);
        db.execSQL("PRAGMA foreign_keys = ON");
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void tablesWithForeignKeysAcceptLinkedRowsOnly() {
        db.execSQL(SqlBuilder.createTable("node", "_id", "INTEGER PRIMARY KEY", "name", "TEXT"));
        db.execSQL(SqlBuilder.createTable("tg", "_id", "INTEGER PRIMARY KEY", "tg_name", "TEXT"));
        // Arguments are the table, the first key column with its referenced table and column, the
        // second likewise, then name and type pairs for the columns.
        db.execSQL(SqlBuilder.createTableWithTwoForeignKeys("node_tg", "node_id", "node", "_id",
                "tg_id", "tg", "_id", "node_id", "INTEGER", "tg_id", "INTEGER"));
        db.execSQL("INSERT INTO node VALUES (1, 'boiler')");
        db.execSQL("INSERT INTO tg VALUES (7, 'feed water')");
        db.execSQL("INSERT INTO node_tg VALUES (1, 7)");

        // Node 2 does not exist, so the foreign key on node_id rejects the row.
        assertThrows(SQLiteConstraintException.class, () -> db.execSQL("INSERT INTO node_tg VALUES (2, 7)"));
        try (Cursor c = db.rawQuery("SELECT tg_name FROM node_tg JOIN tg ON tg._id = tg_id WHERE node_id = 1", null)) {
            c.moveToFirst();
            assertEquals("feed water", c.getString(0));
        }
    }

    @Test
    public void addedColumnsTakeTheirDefaults() {
        db.execSQL(SqlBuilder.createTable("server", "_id", "INTEGER PRIMARY KEY"));
        db.execSQL("INSERT INTO server VALUES (1)");
        // The row already in the table takes the default, 30, when the column is added.
        db.execSQL(SqlBuilder.addIntegerColumn("server", "api_connection_timeout", 30));
        // The default is passed as SQL text, hence the inner quotes: '' reads back as an empty
        // string.
        db.execSQL(SqlBuilder.addTextColumn("server", "gfx_address", "''"));
        try (Cursor c = db.rawQuery("SELECT api_connection_timeout, gfx_address FROM server", null)) {
            c.moveToFirst();
            assertEquals(30, c.getInt(0));
            assertEquals("", c.getString(1));
        }
    }

    @Test
    public void columnsComeInNameAndOptionPairs() {
        // An odd number of column arguments, or none, is refused before any SQL is built.
        assertThrows(IllegalArgumentException.class, () -> SqlBuilder.createTable("node", "_id"));
        assertThrows(IllegalArgumentException.class, () -> SqlBuilder.createTable("node"));
    }
}
