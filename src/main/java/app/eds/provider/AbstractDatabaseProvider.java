/*
 * Gives the app's content providers one shared SQLite helper and small read and write routines
 * over it. A single static AppDatabaseHelper is built lazily, either by onCreate or on first use
 * through getDatabaseHelper, and every instance of every subclass in the process then shares it.
 * The write helpers take an already opened SQLiteDatabase, so a caller can run several of them
 * inside its own transaction. The read* methods open the readable database themselves and wrap one
 * query in a transaction. Each reader looks only at the first row a query returns, except
 * readIntegerList and readStringList, which walk all rows.
 */
package app.eds.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabaseProvider extends ContentProvider {

    /**
     * Static, so all providers extending this class share one helper; it stays null until
     * ensureDatabaseHelper runs.
     */
    public static AppDatabaseHelper databaseHelper;

    // Returns the id of the first matching row, or inserts the values when no row matches.
    public long getOrInsertId(String table, String[] idProjection, String whereClause, String[] whereArguments,
                              ContentValues insertableValues, String idField, SQLiteDatabase db) {
        long id = 0;
        Cursor cursor = db.query(table, idProjection,
                whereClause, whereArguments,
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // idField must be one of the idProjection columns, because the cursor holds only
                // the projected columns.
                id = cursor.getLong(cursor.getColumnIndex(idField));
            } else {
                // insertOrThrow returns the new row id or throws SQLException, for example on a
                // constraint violation; the finally block still closes the cursor before the
                // exception leaves.
                id = db.insertOrThrow(table, null, insertableValues);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    // Updates the matching rows and returns the first one's id, or inserts the values when no row matches.
    public long updateOrInsertId(String table, String whereClause, String[] idProjection, String[] whereArguments,
                                    ContentValues insertableValues, String idField, SQLiteDatabase db) {
        // Unlike getOrInsertId, whereClause comes before idProjection in the parameter list, so
        // positional callers must not swap them.
        long id = 0;
        Cursor cursor = db.query(table, idProjection,
                whereClause, whereArguments,
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Every row matching the where clause receives the values, but only the id of the
                // first row from the earlier query is returned.
                db.update(table, insertableValues,
                        whereClause, whereArguments);
                id = cursor.getLong(cursor.getColumnIndex(idField));
            } else {
                id = db.insertOrThrow(table, null, insertableValues);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;

    }

    /**
     * Inserts values when the where clause matches nothing, otherwise updates every matching row
     * with CONFLICT_REPLACE. Under that mode, an update that collides with a unique constraint
     * deletes the conflicting existing row instead of failing. Returns no id, unlike the two
     * methods above.
     */
    public void upsertRow(String table, String whereClause,
                             String[] whereArguments, ContentValues values, SQLiteDatabase db) {
        // A null projection fetches all columns; the cursor serves only to test whether any row
        // matches.
        Cursor cursor = db.query(table, null, whereClause, whereArguments, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                db.insertOrThrow(table, null, values);
            } else {
                db.updateWithOnConflict(table,
                        values,
                        whereClause,
                        whereArguments,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts values only when the where clause matches no row; an existing matching row is left
     * as it is.
     */
    public void insertIfMissing(String table, String whereClause,
                                   String[] whereArguments, ContentValues values, SQLiteDatabase db) {
        Cursor cursor = db.query(table, null, whereClause, whereArguments, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                db.insertOrThrow(table, null, values);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries the whole table with no where clause. If any row exists, it updates the row whose
     * keyField equals the first row's key; otherwise it inserts values. The check and the write
     * happen in one transaction, so they commit together or not at all.
     */
    public void replaceRowByKey(String table, String keyField,
                                 ContentValues values, SQLiteDatabase db) {
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                // The key is read as a long and bound back as text, so a first-row key of 7 gives
                // the clause keyField = ? with argument "7".
                long id = cursor.getLong(cursor.getColumnIndex(keyField));
                db.update(table, values, keyField + " = ?",
                        new String[]{Long.toString(id)});
            } else {
                db.insertOrThrow(table, null, values);
            }
            cursor.close();
            // Reached only when nothing above threw; otherwise endTransaction in the finally block
            // rolls the transaction back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Does nothing while the provider has no context, because getContext() returns null before the
     * provider is attached.
     */
    public void notifyChangeObserver(Uri uri, ContentObserver observer, boolean syncToNetwork) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, observer, syncToNetwork);
        }
    }

    /**
     * Opens the readable database and runs readBooleanFromDb inside a transaction; returns null
     * when the table has no rows.
     */
    public Boolean readBooleanValue(String table, String column) {
        Boolean value = null;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            value = readBooleanFromDb(table, column, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }

    /**
     * Maps the first row's integer to a Boolean: 0 gives false and any other value, for example 2
     * or -1, gives true. Null comes back only when the unfiltered query returns no row.
     */
    public Boolean readBooleanFromDb(String table, String column, SQLiteDatabase db) {
        Boolean value = null;
        Integer value_int = null;
        Cursor cursor = db.query(table, new String[]{column},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            value_int = cursor.getInt(cursor.getColumnIndex(column));
        }
        cursor.close();
        if (value_int != null) {
            value = value_int == 0 ? false : true;
        }
        return value;
    }

    /**
     * Reads the first row's column as text and parses it with Integer.valueOf. A stored "42"
     * yields 42 and SQL NULL yields null. Non-numeric text throws NumberFormatException, which
     * leaves the method after the finally block has ended the transaction.
     */
    public Integer readIntegerValue(String table, String column) {
        Integer value = null;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, new String[]{column},
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                String integerString = cursor.getString(cursor.getColumnIndex(column));
                if (integerString != null) {
                    value = Integer.valueOf(integerString);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }

    /**
     * Collects the column from every row in whatever order SQLite returns, since no ORDER BY is
     * given. An empty table gives an empty list, so the result is never null.
     */
    public List<Integer> readIntegerList(String table, String column) {
        List<Integer> value;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, new String[]{column},
                    null, null, null, null, null);
            value = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int integerValue = cursor.getInt(cursor.getColumnIndex(column));
                value.add(integerValue);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }


    /**
     * Same walk as readIntegerList but uses getString, so SQL NULL cells become null elements in
     * the list.
     */
    public List<String> readStringList(String table, String column) {
        List<String> value;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, new String[]{column},
                    null, null, null, null, null);
            value = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String stringValue = cursor.getString(cursor.getColumnIndex(column));
                value.add(stringValue);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }


    /**
     * moveToNext on a fresh cursor lands on the first row, just as moveToFirst would; null means
     * the table is empty.
     */
    public Long readLongValue(String table, String column) {
        Long value = null;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, new String[]{column},
                    null, null, null, null, null);
            if (cursor.moveToNext()) {
                long longValue = cursor.getLong(cursor.getColumnIndex(column));
                value = longValue;
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }

    /**
     * Filtered form of readLongValue: where and args go to the query, and the first matching row's
     * value is returned, or null when none match.
     */
    public Long readLongWhere(String table, String column, String where, String[] args) {
        Long value = null;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query(table, new String[]{column},
                    where, args, null, null, null);
            if (cursor.moveToFirst()) {
                long longValue = cursor.getLong(cursor.getColumnIndex(column));
                value = longValue;
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }

    /**
     * Runs readStringFrom with no filter inside its own transaction. readStringFrom itself relies
     * on the caller for the database and for any transaction.
     */
    public String readStringValue(String table, String column) {
        String value;

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try {
            db.beginTransaction();
            value = readStringFrom(table, column, null, null, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return value;
    }

    /**
     * Returns null both when nothing matches and when the cell holds SQL NULL, so a caller cannot
     * tell the two cases apart.
     */
    public String readStringFrom(String table, String column, String where, String[] args, SQLiteDatabase db) {
        String value = null;
        Cursor cursor = db.query(table, new String[]{column},
                where, args, null, null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex(column));
        }
        cursor.close();

        return value;
    }

    /**
     * Builds the shared helper only while the static field is null, with the fixed file name
     * eds.db, so later calls and other subclass instances reuse the first one.
     */
    public final void ensureDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new AppDatabaseHelper(getContext(), "eds.db", null, 171);
        }
    }

    /**
     * Every read* method reaches the database through this method, so helper creation is retried
     * here if the attempt in onCreate threw.
     */
    public synchronized AppDatabaseHelper getDatabaseHelper() {
        ensureDatabaseHelper();
        return databaseHelper;
    }

    @Override
    public boolean onCreate() {
        // Any exception while building the helper is caught and reported to the framework as false
        // instead of escaping onCreate.
        boolean success = true;
        try {
            ensureDatabaseHelper();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * These ContentProvider overrides do no work: getType, insert and query return null, and
     * delete and update report 0 rows.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
