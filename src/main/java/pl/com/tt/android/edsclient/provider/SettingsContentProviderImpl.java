/*
 * Stores and queries accounts, servers, credentials and the link rows that join them, in the
 * SQLite database obtained from the inherited database helper. Accounts live in account_config,
 * servers in server with an integer priority, credentials in credential, and
 * account_server_credential holds one row per account–server pairing with an optional
 * credential_id. Reads turn cursor rows into DTOs and close the cursor before returning.
 * updateKeys and insertRow run their steps in one transaction, so a failure part-way leaves
 * nothing applied. Credential deletions all go through queryCredentialIds, which leaves the
 * default account's credentials in place.
 */
package pl.com.tt.android.edsclient.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.AppConfig;
import app.eds.provider.AbstractDatabaseProvider;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.AccountServerCredentialDto.ServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SettingsContentProviderImpl extends AbstractDatabaseProvider
        implements SettingsContentProvider {
    /**
     * Orders server–credential pairs by ascending server priority; getSettingDetails uses it as
     * the TreeSet ordering.
     */
    public Comparator<ServerCredentialDto> priorityComparator = (o1, o2) -> comparePriority(o1, o2);

    /**
     * Returns a negative, zero or positive value from the difference of the two priorities, e.g.
     * priorities 2 and 5 give -3, so the first sorts earlier.
     */
    public static int comparePriority(ServerCredentialDto o1, ServerCredentialDto o2) {
        return o1.getServerDto().getPriority() - o2.getServerDto().getPriority();
    }

    /**
     * Inserts a server row placed after every existing one in priority order and returns its new
     * row id; insertOrThrow raises an exception instead of returning -1 on failure.
     */
    @Override
    public long insertKey(ServerDto serverDto) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        // The priority is read from the table before the insert, so the new row takes the next
        // free slot at the end.
        final int nextPriority = nextPriority(db);
        ContentValues values = ServerDto.toContentValues(serverDto, nextPriority);

        return db.insertOrThrow("server",
                null, values);
    }
    /**
     * Returns one more than the highest stored priority, e.g. a highest priority of 4 yields 5;
     * the -1 start is used only when the query returns no row at all, which then gives 0.
     */
    public final int nextPriority(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT MAX(priority) FROM server", null);
        int priority = -1;
        if (cursor.moveToFirst()) {
            priority = cursor.getInt(0);
        }
        cursor.close();
        priority++;
        return priority;
    }
    @Override
    public List<String> getAllNames() {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        List<String> allNames = new ArrayList<>();

        // All columns of every server row are fetched, but only server_name is read; names come
        // back in the table's natural row order.
        Cursor cursor = db.query("server",
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("server_name"));
            allNames.add(name);
        }
        cursor.close();

        return allNames;
    }

    /**
     * Looks a server up by _id and returns the first matching row as a ServerDto, or null when
     * none matches.
     */
    public static ServerDto findServer(SQLiteDatabase db, int serverId) {

        Cursor serverCursor = db.query("server", null, "_id = ?", new String[]{ String.valueOf(serverId) }, null, null, null);

        // The loop returns on its first pass, and the finally block still closes the cursor on
        // that early return.
        try {
            while (serverCursor.moveToNext()) {
                return ServerDto.fromCursor(serverCursor);
            }
        } finally {
            //noinspection ConstantConditions
            if (serverCursor != null)
                serverCursor.close();
        }

        return null;
    }

    /**
     * Same lookup pattern as findServer, applied to the credential table; returns null when no row
     * has the given _id.
     */
    public CredentialDto findCredential(SQLiteDatabase db, int credentialId) {

        Cursor credentialCursor = db.query("credential", null, "_id = ?", new String[]{ String.valueOf(credentialId) }, null, null, null);

        try {
            while (credentialCursor.moveToNext()) {
                return CredentialDto.fromCursor(credentialCursor);
            }
        } finally {
            //noinspection ConstantConditions
            if (credentialCursor != null)
                credentialCursor.close();
        }

        return null;
    }
    /**
     * Deletes a server together with the rows that reference it and returns the number of server
     * rows removed, 0 or 1 for a single _id.
     */
    @Override
    public int countKey(ServerDto serverDto) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String[] whereArg = new String[]{ Long.toString(serverDto.getId()) };
        // Dependent rows in account_server_credential and point_group go first so that none is
        // left pointing at the removed server; the three deletes are not wrapped in a transaction,
        // so each takes effect on its own.
        db.delete("account_server_credential",
                "server_id = ?",
                whereArg);
        db.delete("point_group",
                "server_id =?",
                whereArg);
        return db.delete(
                "server",
                "_id = ?",
                whereArg);
    }

    /**
     * Collects every server linked to the account with that link's credential, sorted by server
     * priority, and wraps them with the account in one AccountServerCredentialDto.
     */
    @Override
    public AccountServerCredentialDto getSettingDetails(AccountConfigDto accountConfig) {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

        final AccountServerCredentialDto accountServerCredential = new AccountServerCredentialDto();
        // A TreeSet with priorityComparator treats two entries as the same element when their
        // priorities are equal, so only the first pair added at a given priority is kept.
        Set<ServerCredentialDto> serverCredentials = new TreeSet<>(priorityComparator);

        Cursor cursor = db.query("account_server_credential",
                null,
                "account_id = ?",
                new String[] { String.valueOf(accountConfig.getId()) },
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            final int serverId = cursor.getInt(cursor.getColumnIndex("server_id"));
            final int credentialId = cursor.getInt(cursor.getColumnIndex("credential_id"));
            // Either lookup yields null when its row is missing. Rows without a server are
            // skipped; a missing credential is stored as null.
            final ServerDto server = findServer(db, serverId);
            if (server == null) {
                continue;
            }
            final CredentialDto credential = findCredential(db, credentialId);

            final ServerCredentialDto serverCredential = new ServerCredentialDto(server, credential);

            serverCredentials.add(serverCredential);
        }

        cursor.close();

        accountServerCredential.setAccountConfig(accountConfig);
        accountServerCredential.setServerCredentials(serverCredentials);

        return accountServerCredential;
    }

    /**
     * Rewrites the account row and replaces its server links with one new link per given server;
     * the new links carry no credential_id.
     */
    @Override
    public void updateKeys(AccountConfigDto accountConfigDto, Set<ServerDto> serverDto) {

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so a failure
            // in any of the three steps undoes them all; insertServerLinks opens a nested
            // transaction inside this one.
            db.beginTransaction();

            updateAccount(accountConfigDto, db);
            deleteAccountLinks(accountConfigDto, db);
            insertServerLinks(accountConfigDto, serverDto, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns one entry per server in priority order, carrying the account's linked credential
     * where one exists and null otherwise; a null account gives every server with a null
     * credential.
     */
    @Override
    public List<AccountServerCredentialDto.ServerCredentialDto> getDetailList(AccountConfigDto accountConfig) {
        final List<AccountServerCredentialDto.ServerCredentialDto> detailList = new ArrayList<>();

        // The base list comes from getKeyList, so its order is ascending priority.
        List<ServerDto> keyList = getKeyList();
        for(ServerDto reference: keyList)
            detailList.add(new AccountServerCredentialDto.ServerCredentialDto(reference, null));

        if(accountConfig != null) {
            AccountServerCredentialDto details = getSettingDetails(accountConfig);

            // Each linked pair replaces the placeholder whose ServerDto is equal, at the same
            // index; e.g. servers A, B, C with the account linked to B give [A/null, B/credential,
            // C/null].
            for(AccountServerCredentialDto.ServerCredentialDto detail: details.getServerCredentials()) {
                for(int i = 0; i < detailList.size(); i++) {
                    if(detail.getServerDto().equals(detailList.get(i).getServerDto())) {
                        detailList.remove(detailList.get(i));
                        // Removing and re-inserting at index i keeps the list length and order
                        // unchanged.
                        detailList.add(i, detail);
                    }
                }
            }
        }
        return detailList;
    }

    /**
     * Returns the names of accounts linked to the server whose id is typeId, one per link row, so
     * an account linked twice appears twice.
     */
    @Override
    public List<String> getNamesOfType(int typeId) {
        List<String> secretNames = new ArrayList<>();
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

        String selection = "server_id = ?";
        String[] selectionArgs = new String[] { String.valueOf(typeId) };

        // The reads run inside a transaction, so the link query and the per-row name lookups see
        // one consistent state.
        try {
            db.beginTransaction();
            Cursor cursor = db.query("account_server_credential",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            // An account id with no matching account_config row contributes an empty string,
            // because findAccountName returns "" then.
            while (cursor.moveToNext()) {
                long accountId = cursor.getLong(cursor.getColumnIndex("account_id"));
                String accountName = findAccountName(db, accountId);
                secretNames.add(accountName);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return secretNames;
    }

    /**
     * Returns the name column of the account with that _id, or "" when no row matches; if several
     * rows matched, the last one read would win.
     */
    public final String findAccountName(SQLiteDatabase db, long accountId) {
        Cursor accountCursor = db.query("account_config",
                null,
                "_id = ?",
                new String[] { String.valueOf(accountId) },
                null,
                null,
               null);

        String accountName = "";
        while (accountCursor.moveToNext()) {
            accountName = accountCursor.getString(accountCursor.getColumnIndex("name"));
        }
        accountCursor.close();

        return accountName;
    }
    /**
     * Inserts a new account_config row built from the DTO and returns its row id; insertOrThrow
     * raises an exception on failure.
     */
    @Override
    public long insertSetting(AccountConfigDto setting) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        ContentValues values = AccountConfigDto.toContentValues(setting);

        return db.insertOrThrow("account_config",
                null, values);
    }

    /**
     * Adds a link row for the account with only account_id set, leaving server_id and
     * credential_id unset.
     */
    @Override
    public void updateSetting(AccountConfigDto accountConfig) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        insertAccountLink(accountConfig, db);
    }

    /**
     * Removes every link row of the account and returns how many were deleted; the account row
     * itself stays.
     */
    @Override
    public int countSettings(AccountConfigDto accountConfig) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        // remove all link for the account in Many to Many table
        return deleteAccountLinks(accountConfig, db);
    }

    /**
     * Deletes the account's rows from account_server_credential and returns the count; updateKeys
     * calls it inside its transaction before inserting the replacement links.
     */
    public final int deleteAccountLinks(AccountConfigDto accountConfig, SQLiteDatabase db) {
        final String whereClause =  "account_id = ?";
        final String[] whereArgs = new String[] { String.valueOf(accountConfig.getId()) };

        // delete account server credential links
        return db.delete("account_server_credential",
                whereClause,
                whereArgs);
    }

    /**
     * Writes the DTO's values over the stored account row; no link or credential rows are touched.
     */
    @Override
    public void removeRule(AccountConfigDto accountConfig) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        updateAccount(accountConfig, db);
    }

    /**
     * Overwrites the account_config row matching the DTO's id with all values from
     * AccountConfigDto.toContentValues; with CONFLICT_FAIL a constraint conflict makes the update
     * fail instead of replacing rows.
     */
    public void updateAccount(AccountConfigDto accountConfig, SQLiteDatabase db) {
        final String whereClause = "_id = ?";
        final String[] whereArgs = { String.valueOf(accountConfig.getId()) };
        ContentValues values = AccountConfigDto.toContentValues(accountConfig);

        // update record
        db.updateWithOnConflict(
                "account_config",
                values,
                whereClause,
                whereArgs,
                SQLiteDatabase.CONFLICT_FAIL
        );
    }

    /**
     * Sets only the is_all_servers column of the account row with that _id; an id with no row
     * updates nothing.
     */
    @Override
    public void setEnabled(long id, boolean is_all_keys_enabled) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        final String whereClause = "_id = ?";
        final String[] whereArgs = { String.valueOf(id) };
        ContentValues values = new ContentValues();
        values.put("is_all_servers", is_all_keys_enabled);

        db.updateWithOnConflict(
                "account_config",
                values,
                whereClause,
                whereArgs,
                SQLiteDatabase.CONFLICT_FAIL
        );
    }

    /**
     * Sets only the is_remember column of the account row with that _id; an id with no row updates
     * nothing.
     */
    @Override
    public void setFlag(long id, boolean is_remainedIn) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        final String whereClause = "_id = ?";
        final String[] whereArgs = { String.valueOf(id) };
        ContentValues values = new ContentValues();
        values.put("is_remember", is_remainedIn);

        db.updateWithOnConflict(
                "account_config",
                values,
                whereClause,
                whereArgs,
                SQLiteDatabase.CONFLICT_FAIL
        );
    }

    /**
     * Deletes the credentials linked to the account with that id and returns the number of
     * credential rows removed.
     */
    @Override
    public long getValue(long id) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<Long> credentialsIds = queryCredentialIds(db, "account_id = ? ", new String[]{String.valueOf(id)});

        return deleteCredentials(db, credentialsIds);
    }

    /**
     * Same as getValue but over every link row, so all linked credentials are deleted except the
     * default account's and those of rows without a credential_id.
     */
    @Override
    public long getLatestId() {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<Long> credentialsIds = queryCredentialIds(db, null, null);

        return deleteCredentials(db, credentialsIds);
    }

    /**
     * Scans link rows matching the optional condition (null means every row) and returns their
     * credential ids; an id shared by several link rows appears once per row.
     */
    public final List<Long> queryCredentialIds(SQLiteDatabase db, String condition, String[] conditionArgs) {
        List<Long> credentialsIds = new ArrayList<>();

        Cursor cursor = db.query("account_server_credential",
                null,
                condition,
                conditionArgs,
                null,
                null,
                null);

        while (cursor.moveToNext()) {

            final long accountId = cursor.getLong(cursor.getColumnIndex("account_id"));
            // Each link row costs one extra account lookup through getSetting.
            final AccountConfigDto account = getSetting(accountId);

            // Link rows without a credential_id are skipped, as is every row belonging to the
            // account named AppConfig.getAccountDefaultAccountName().
            boolean isNotForeignAccount =  !cursor.isNull(cursor.getColumnIndex("credential_id"));

            if (!account.getName().equals(AppConfig.getAccountDefaultAccountName()) && isNotForeignAccount) {
                final long credentialId = cursor.getLong(cursor.getColumnIndex("credential_id"));
                credentialsIds.add(credentialId);
            }
        }
        cursor.close();

        return credentialsIds;
    }

    /**
     * Deletes the credential rows whose ids are listed and returns the count; the link rows keep
     * their old credential_id, and insertRow later finds no credential row for such an id and
     * inserts a fresh one.
     */
    public final long deleteCredentials(SQLiteDatabase db, List<Long> credentialsIds) {
        return db.delete("credential",
                "_id IN " + AppUtils.formatSqlList(credentialsIds, false),
                null);
    }

    /**
     * Adds one link per server for the account without removing existing links, unlike updateKeys.
     */
    @Override
    public void setKeysFor(AccountConfigDto accountConfigDto, Set<ServerDto> serverDtos) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        insertServerLinks(accountConfigDto, serverDtos, db);
    }

    /**
     * Inserts one complete link row and returns its row id.
     */
    @Override
    public long insertEntry(long accountId, long serverId, long credentialId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("account_id", accountId);
        values.put("server_id", serverId);
        values.put("credential_id", credentialId);
        return db.insertOrThrow("account_server_credential", null, values);
    }

    /**
     * Wraps a single insert in its own transaction, so it commits alone unless called inside an
     * outer transaction.
     */
    public final void insertAccountLink(AccountConfigDto accountConfig, SQLiteDatabase db) {
        try {
            db.beginTransaction();

            final long accountId = accountConfig.getId();

            ContentValues values = new ContentValues();
            values.put("account_id", accountId);
            db.insertOrThrow("account_server_credential", null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts one link row per server, all inside one transaction, so a failing insert rolls back
     * the whole batch; an empty set inserts nothing and commits.
     */
    public final void insertServerLinks(AccountConfigDto accountConfigDto, Set<ServerDto> serverDtos, SQLiteDatabase db) {
        try {
            db.beginTransaction();

            // One ContentValues is reused and cleared after each insert, so no value leaks from
            // one row into the next.
            ContentValues values = new ContentValues();
            for(ServerDto server: serverDtos) {
                values.put("account_id", accountConfigDto.getId());
                values.put("server_id", server.getId());
                db.insertOrThrow("account_server_credential", null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a credential for the account–server pair and links it to every link row of that pair,
     * returning the credential id used, or -1 when the pair has no link row.
     */
    @Override
    public long insertRow(long accountId, long serverId, CredentialDto credential) {

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        // Stays -1 unless a link row is found; when several rows match, the id chosen for the last
        // row is the one written to all of them.
        long newCredentialId = -1;
        String selection = "account_id = ? AND server_id = ? ";
        String[] selectionArgs = new String[] { String.valueOf(accountId), String.valueOf(serverId) };
        try {
            db.beginTransaction();

            Cursor cursor1 = db.query("account_server_credential",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            // For each link row: a null credential_id inserts a new credential, an id with no
            // credential row inserts one too, and an existing row is updated in place and its id
            // reused.
            while (cursor1.moveToNext()) {
                boolean isNullCredential = cursor1.isNull(cursor1.getColumnIndex("credential_id"));

                if (isNullCredential) {
                    // no credential linked yet, create one
                    newCredentialId = insertValue(credential);
                } else {
                    final long existingCredentialId = cursor1.getLong(cursor1.getColumnIndex("credential_id"));
                    final String whereClause = "_id = ? ";
                    final String[] whereArgs = { String.valueOf(existingCredentialId) };

                    Cursor cursor2 = db.query("credential",
                            null,
                            whereClause,
                            whereArgs,
                            null,
                            null,
                            null);

                    // getCount of 0 means the stored credential_id points at a row that no longer
                    // exists, as after deleteCredentials.
                    final boolean isNotInDb = cursor2.getCount() == 0;

                    if (isNotInDb) {
                        newCredentialId = insertValue(credential);
                    } else {

                        // The update keeps the credential's row id, so other link rows that point
                        // at it stay valid.
                        ContentValues values = CredentialDto.toContentValues(credential);
                        db.updateWithOnConflict(
                                "credential",
                                values,
                                whereClause,
                                whereArgs,
                                SQLiteDatabase.CONFLICT_FAIL
                        );
                        newCredentialId = existingCredentialId;
                    }
                    cursor2.close();
                }
            }
            cursor1.close();

            // connect existing account server
            ContentValues values3 = new ContentValues();
            // This update runs even when no link row was found; the selection then matches nothing
            // and no row changes.
            values3.put("credential_id", newCredentialId);
            db.updateWithOnConflict(
                    "account_server_credential",
                    values3,
                    selection,
                    selectionArgs,
                    SQLiteDatabase.CONFLICT_FAIL
            );

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return newCredentialId;
    }

    /**
     * Writes the DTO's values over the server row with its id, keeping the DTO's own priority.
     */
    @Override
    public void deleteKey(ServerDto serverDto) {

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        final String whereClause = "_id = ?";
        final String[] whereArgs = { String.valueOf(serverDto.getId()) };
        ContentValues values = ServerDto.toContentValues(serverDto, serverDto.getPriority());

        db.updateWithOnConflict(
                "server",
                values,
                whereClause,
                whereArgs,
                SQLiteDatabase.CONFLICT_FAIL
        );
    }

    /**
     * Writes the DTO's values over the server row with its id, with the given priority in place of
     * the DTO's.
     */
    @Override
    public void setLevel(ServerDto serverDto, int priority) {

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        final String whereClause = "_id = ?";
        final String[] whereArgs = { String.valueOf(serverDto.getId()) };
        ContentValues values = ServerDto.toContentValues(serverDto, priority);

        db.updateWithOnConflict(
                "server",
                values,
                whereClause,
                whereArgs,
                SQLiteDatabase.CONFLICT_FAIL
        );
    }

    /**
     * Inserts a credential row and returns its id; insertRow calls it while its own transaction is
     * open.
     */
    @Override
    public long insertValue(CredentialDto credentialDto) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        ContentValues values = CredentialDto.toContentValues(credentialDto);
        return db.insertOrThrow("credential", null, values);
    }

    /**
     * Deletes the credentials linked to one account–server pair, under the same default-account
     * rule as queryCredentialIds, and returns the number removed.
     */
    @Override
    public long insertPair(long accountId, long serverId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<Long> credentialsIds = queryCredentialIds(db, "account_id = ? AND server_id =? ", new String[]{String.valueOf(accountId), String.valueOf(serverId)});

        return deleteCredentials(db, credentialsIds);
    }

    /**
     * Removes the account's link rows and then its account_config row, returning the number of
     * account rows deleted; its credentials are left in place.
     */
    @Override
    public long getVersion(long id) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String[] whereArg = new String[]{ Long.toString(id) };
        db.delete("account_server_credential",
                "account_id = ?",
                whereArg);
        return db.delete(
                "account_config",
                "_id = ?",
                whereArg);
    }

    /**
     * Returns the name of every account in table order.
     */
    @Override
    public List<String> getNames() {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        List<String> names = new ArrayList<>();

        Cursor cursor = db.query("account_config",
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            names.add(name);
        }
        cursor.close();

        return names;
    }

    @Override
    public List<ServerDto> getKeyList() {
        // ServerDto list will be sorted by priority.
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        List<ServerDto> serverList = new ArrayList<>();

        // The last argument is the ORDER BY clause, so servers come back by ascending priority,
        // the order getDetailList relies on.
        Cursor cursor = db.query("server", null, null, null, null, null, "priority");

        while (cursor.moveToNext()) {
            ServerDto point = ServerDto.fromCursor(cursor);
            serverList.add(point);
        }

        cursor.close();

        return serverList;
    }

    /**
     * Returns the account with that _id built from the first matching row, or null when none
     * matches; the finally block closes the cursor on the early return as well.
     */
    @Override
    public AccountConfigDto getSetting(long id) {
        AccountConfigDto setting;
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();


        Cursor cursor = db.query("account_config", null, "_id = ?", new String[]{ String.valueOf(id) }, null, null, null);

        try {

            while(cursor.moveToNext()) {
                setting = AccountConfigDto.fromCursor(cursor);
                return  setting;
            }
        } finally {

            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns every account row as a DTO in table order; an empty table gives an empty list.
     */
    @Override
    public List<AccountConfigDto> getAllSettings() {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        List<AccountConfigDto> accountList = new ArrayList<>();

        Cursor cursor = db.query("account_config", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            AccountConfigDto account = AccountConfigDto.fromCursor(cursor);
            accountList.add(account);
        }

        cursor.close();
        return accountList;
    }
}
