/*
 * Stores and reads trend data in SQLite, covering cycle configurations with their date lists,
 * point groups (p_group) and their member points (point_group), per-point aggregation functions
 * with colors, and time-stamped values. Single-point trends use point_trend and point_trend_value,
 * and group members use point_group_value. Multi-step writes obtain the helper's database, begin a
 * transaction and mark it successful only after every statement, so endTransaction in the finally
 * block rolls back anything left unmarked. Helpers such as findPointGroupId, nextPriority and
 * pickGroupColor take the caller's database so they run inside that transaction. Points are
 * addressed by iess plus bit, and in SQL by the expression iess||"+"||bit||"#"||server_id, and
 * observers are told of changes through notifyChange2.
 */
package pl.com.tt.android.edsclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.core.util.Pair;

import app.api.ChartQuery;
import app.api.ChartSeries;
import app.api.Measurement;
import app.api.ReportRequest;
import app.api.Rule;
import app.api.RuleItem;
import app.eds.provider.AbstractDatabaseProvider;
import app.eds.provider.TrendsContentProvider;
import app.core.AppConfig;
import app.cycle.CycleConfigurationProvider;
import app.model.HistoryEntry;
import app.model.PointTrendDto;
import app.model.PointTrendGroupFunctionDto;
import app.model.PointTrendInfoDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;
import app.trend.model.GroupRecord;
import app.trend.model.PointGroupTable;
import app.trend.model.PointGroupValueTable;
import model.AggregationType;
import model.CycleType;
import model.PointGroupRepository;
import app.placeholder.PointType;
import app.cycle.PointCoordinates;
import app.sync3.Payload;
import app.sync3.Slots;
import app.points.task.AddPointToGroupTask;
import trend.CycleTrendKind;
import trend.PointTrendKind;
import app.report.AppUtils;
import app.report.ColorUtils2;
import app.report.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database access comes from AbstractDatabaseProvider through getDatabaseHelper, readLongWhere and
 * getOrInsertId, and getContext supplies the resolver used for change notifications. The class
 * declares no fields, so all state lives in the database.
 */
public final class TrendsContentProviderImpl extends AbstractDatabaseProvider implements TrendsContentProvider {

    /**
     * Writes each map value into the priority column of the point_group row matched by group id,
     * the point's server id and a key built from its iess and bit position. A point with no row
     * gets id -1 from findPointGroupId, and that id is passed on to updatePointGroup.
     */
    @Override
    public void setCounts(long pGroupId, Map<PointTrendInfoDto, Integer> map) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (PointTrendInfoDto t : map.keySet()) {
                // The ContentValues instance is reused, so it is cleared each time to make sure
                // only this point's priority is written.
                contentValues.clear();
                contentValues.put("priority", map.get(t));
                updatePointGroup(findPointGroupId(
                                pGroupId,
                                t.getServerDto().getId(),
                                AppUtils.appendPlusSuffix(t.getIess(), t.getBitPosition()),
                                db),
                        contentValues,
                        db);
            }
            db.setTransactionSuccessful();
            // The notification is sent after the success mark but before endTransaction commits in
            // the finally block.
            notifyChange2(PointGroupTable.pointGroupUri, null, false);
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Sets scale_type to the enum name on every listed key of every server. Keys are passed to
     * findPointGroupId as they are, and it splits each one into iess and bit.
     */
    @Override
    public void setValues(long pGroupId, Map<ServerDto,  List<String>> items,
                          PointGroupRepository pType) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (ServerDto serverDto : items.keySet()) {
                for(String key : items.get(serverDto)) {
                    contentValues.clear();
                    contentValues.put("scale_type", pType.name());
                    updatePointGroup(findPointGroupId(
                                    pGroupId,
                                    serverDto.getId(),
                                    key,
                                    db),
                            contentValues,
                            db);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This runs after the transaction has ended, and only when no exception left the try
        // block.
        notifyChange2(PointGroupTable.pointGroupUri, null, false);
    }

    /**
     * Changes the color of the single function row matched by group, point and function. The key
     * columns are written back with the same values they are matched on, so only color changes.
     * Nothing is inserted when no row matches, and one statement needs no explicit transaction.
     */
    @Override
    public void setBucket(long pGroupId, int pointId, int function, int color) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", pGroupId);
        contentValues.put("point_id", pointId);
        contentValues.put("function", function);
        contentValues.put("color", color);
        db.update("point_group_function", contentValues,
                "group_id=? AND point_id=? AND function=?",
                new String[]{String.valueOf(pGroupId), String.valueOf(pointId), String.valueOf(function)});
        notifyChange2(PointGroupTable.pointGroupUri, null, false);
    }

    /**
     * Reads every cycle configuration of the account, ordered by name. For each one it gathers the
     * timestamp column of its cycle_configuration_date rows and passes them to setItemIds. The
     * reads are grouped in one transaction on the readable database.
     */
    @Override
    public List<HistoryEntry> getSeriesFor(String accountName) {
        List<HistoryEntry> result;
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

        try {
            db.beginTransaction();
            String[] selectionArgs = new String[] {accountName};
            try (Cursor trendCursor = db.query("cycle_configuration", null,
                    "accountName=?", selectionArgs, null, null,
                    "name")) {

                result = new ArrayList<>(trendCursor.getCount());

                while(trendCursor.moveToNext()) {
                    HistoryEntry cycleConfiguration = HistoryEntry.fromCursor(trendCursor);

                    // The one-element argument array is reused, and its only slot now holds the
                    // configuration id for the child query.
                    selectionArgs[0] = String.valueOf(cycleConfiguration.getId());
                    try (Cursor itemCursor = db.query("cycle_configuration_date", null,
                            "cycle_configuration_id=?", selectionArgs, null, null, null)) {
                        List<Long> itemIds = new ArrayList<>(itemCursor.getCount());
                        while (itemCursor.moveToNext()) {
                            itemIds.add(itemCursor.getLong(itemCursor.getColumnIndex("timestamp")));
                        }
                        cycleConfiguration.setItemIds(itemIds);
                        result.add(cycleConfiguration);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Removes the configuration's date rows and then the configuration itself, using the same id
     * argument for both statements, and notifies the cycle configuration URI before the commit in
     * finally.
     */
    @Override
    public void deleteSeries(long trendId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            String[] selectionArgs = new String[] {String.valueOf(trendId)};
            db.delete("cycle_configuration_date", "cycle_configuration_id=?", selectionArgs);
            db.delete("cycle_configuration", "_id=?", selectionArgs);
            db.setTransactionSuccessful();
            notifyChange2(CycleConfigurationProvider.CYCLE_CONFIGURATION_URI, null, false);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every group of the configuration, including the one named "default", together with
     * those groups' point_group rows.
     */
    @Override
    public void clearSeries(long pGroupId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            // The groups are read first because once their p_group rows are deleted their ids can
            // no longer be looked up by configuration.
            List<GroupRecord> groups = queryGroups(pGroupId, true, db);
            db.delete("p_group", "configurationId=?", new String[]{String.valueOf(pGroupId)});
            for(GroupRecord g : groups) {
                // GroupRecord's timestamp holds the p_group _id, as queryGroups fills it, so each
                // statement removes one group's member rows.
                db.delete("point_group", "group_id=?", new String[]{String.valueOf(g.getTimestamp())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the bit position into the point_trend row found by the iess with its plus suffix
     * stripped and by the server id.
     */
    @Override
    public void setTrend(ServerDto serverDto, String iess, int bitPosition) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            String[] selectionArgs = new String[]{AppUtils.stripPlusSuffix(iess), String.valueOf(serverDto.getId())};
            ContentValues contentValues = new ContentValues();
            contentValues.put("bit", bitPosition);
            db.update("point_trend", contentValues, "iess= ? AND server_id =?", selectionArgs);
            db.setTransactionSuccessful();
            notifyChange2(CycleTrendKind.uri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void setTag(final String accountName, final String tag) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            new ContentValues();
            new ContentValues();
            // Not supported: always fails with a NullPointerException.
            throw null;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates a named cycle configuration for the account along with one date row per timestamp.
     * It returns false and writes nothing when the account already has a configuration with that
     * name.
     */
    @Override
    public boolean applyTrend(String accountName, String name, CycleType mode, long length, long[] timestamps, long datum) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            try (Cursor result =
                         db.query("cycle_configuration", null,
                                 "accountName=? AND name=?",
                                 new String[]{accountName, name}, null, null, null)) {
                // A name clash marks the still empty transaction successful and returns false. The
                // finally block still ends the transaction.
                if (result.getCount() > 0) {
                     db.setTransactionSuccessful();
                     return false;
                }
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("accountName", accountName);
            contentValues.put("datum", datum);
            contentValues.put("length", length);
            contentValues.put("mode", mode.name());
            contentValues.put("name", name);

            // The new row id from insert links every date row that follows to this configuration.
            long id = db.insert("cycle_configuration", null, contentValues);
            // An empty timestamps array leaves a configuration that has no date rows.
            for(long timestamp : timestamps) {
                contentValues.clear();
                contentValues.put("cycle_configuration_id", id);
                contentValues.put("timestamp", timestamp);
                db.insert("cycle_configuration_date", null, contentValues);
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        return true;

    }

    /**
     * Moves one point of a group from bit to newPosition. For example, for iess X it returns false
     * when the group already holds X at bit 3 and newPosition is 3; otherwise the row at the old
     * bit is given bit 3.
     */
    @Override
    public boolean updateTrend(long configId, long serverId, String iess, int bit, int newPosition) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            long  pointGroupId = findPointGroupId(
                    configId,
                    serverId,
                    AppUtils.appendPlusSuffix(iess, newPosition),
                    db
            );
            // Returning here skips the success mark, so endTransaction rolls back, although
            // nothing has been written yet.
            if (pointGroupId != -1L) {
                return false;
            }
            pointGroupId = findPointGroupId(
                    configId,
                    serverId,
                    AppUtils.appendPlusSuffix(iess, bit),
                    db
            );


            ContentValues contentValues = new ContentValues();
            contentValues.put("bit", newPosition);

            updatePointGroup(pointGroupId, contentValues, db);

            db.setTransactionSuccessful();
            notifyChange2(PointGroupTable.pointGroupUri, null, false);
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies into targetGroup every point_group row of sourceGroup whose iess, bit and server key
     * appears in points and that targetGroup lacks. It also copies those points' function rows and
     * returns the number of rows copied.
     */
    @Override
    public int countItems(long sourceGroup, long targetGroup, List<PointTrendInfoDto> points) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        int count = 0;
        // The key list is built as SQL list text before the transaction and spliced directly into
        // the IN clause.
        String keys = AppUtils.formatSqlList(buildPointKeys(points), true);
        try {
            db.beginTransaction();
            // The first placeholder is the source group and the second, inside NOT EXISTS, is the
            // target group. Presence in the target is judged by iess, bit and server rather than
            // by point id.
            try (Cursor result =
                         db.rawQuery("SELECT pg.bit, pg.color, pg.server_id, p._id, pg.priority, pg.scale_type"
                                         + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                                         + " JOIN point p ON p._id=pg.point_id"
                                         + " WHERE pg.group_id=? AND (p.iess||\"+\"||pg.bit||\"#\"||pg.server_id) IN "
                                         + keys
                                         + " AND NOT EXISTS (SELECT 1 FROM point_group pg2 JOIN point p2 ON pg2.point_id=p2._id"
                                         + " WHERE pg2.group_id=? AND p2.iess=p.iess AND pg2.bit=pg.bit AND pg2.server_id=pg.server_id)",
                                 new String[]{String.valueOf(sourceGroup), String.valueOf(targetGroup)})) {
                 count = result.getCount();
                 ContentValues contentValues = new ContentValues();
                 while (result.moveToNext()) {
                     long pointId = result.getLong(result.getColumnIndex("_id"));
                     int bit = result.getInt(result.getColumnIndex("bit"));
                     int color = result.getInt(result.getColumnIndex("color"));
                     contentValues.put("bit", bit);
                     contentValues.put("color", color);
                     contentValues.put("group_id", targetGroup);
                     contentValues.put("point_id", pointId);
                     // The priority is read again for each row, and every insert raises the
                     // maximum, so the copies get consecutive priorities. For example, a target
                     // whose highest priority is 2 gives two copies the priorities 3 and 4.
                     contentValues.put("priority", nextPriority(targetGroup, db));
                     contentValues.put("scale_type", result.getString(result.getColumnIndex("scale_type")));
                     contentValues.put("server_id", result.getInt(result.getColumnIndex("server_id")));
                     db.insert("point_group", null, contentValues);
                     // Each copied point also gets its source function rows, which are written
                     // under the target group.
                     copyGroupFunctions(sourceGroup, targetGroup, pointId, db);
                     contentValues.clear();
                 }
             }
            notifyChange2(PointGroupTable.pointGroupUri, null, false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Duplicates each function and color row of the point from one group to another on the
     * caller's database. It does not check for rows the target group already holds.
     */
    public final void copyGroupFunctions(long fromGroupId, long toGroupId, long pointId, SQLiteDatabase db) {
        try (Cursor functionCursor = db.query("point_group_function",
                null, "point_id=? AND group_id=?",
                new String[]{String.valueOf(pointId),
                        String.valueOf(fromGroupId)}, null, null, null)) {
            while (functionCursor.moveToNext()) {
                int function = functionCursor.getInt(functionCursor.getColumnIndex("function"));
                int color = functionCursor.getInt(functionCursor.getColumnIndex("color"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_id", toGroupId);
                contentValues.put("point_id", pointId);
                contentValues.put("function", function);
                contentValues.put("color", color);
                db.insert("point_group_function", null, contentValues);
            }
        }
    }

    /**
     * Sets the color of one point_group row. The key goes through stripPlusSuffix and then
     * appendPlusSuffix with entry, and findPointGroupId parses that result back into the iess and
     * bit it searches for.
     */
    @Override
    public void insertTrend(long pGroupId, String key, final long serverId, int entry, int color) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("color", color);
            updatePointGroup(
                    findPointGroupId(pGroupId, serverId, AppUtils.appendPlusSuffix(AppUtils.stripPlusSuffix(key), entry), db),
                    contentValues,
                    db
            );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange2(PointGroupTable.pointGroupUri, null, false);
    }

    /**
     * Returns the first group with this name in the configuration, with its _id held in the
     * timestamp field, or null when there is none. Unlike queryGroups, it does not fill the sort
     * order.
     */
    @Override
    public GroupRecord getTrendInfo(Long id, String trendName) {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        try (Cursor cursor = db.query("p_group", null, "name=? AND configurationId=?", new String[] {trendName, String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                GroupRecord groupRecord = new GroupRecord();
                groupRecord.setName(cursor.getString(cursor.getColumnIndex("name")));
                groupRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
                return groupRecord;
            }
        }
        return null;
    }

    /**
     * Updates a single point_group row by _id. Callers pass ids that findPointGroupId has resolved
     * from group, server and key.
     */
    public final void updatePointGroup(long id, ContentValues contentValues, SQLiteDatabase db) {
        String[] selectionArgs1 = new String[]{String.valueOf(id)};
        db.update("point_group", contentValues, "_id=?", selectionArgs1);
    }

    /**
     * The point id comes from findPointId, which opens its own database handle from the helper and
     * gives -1 when no point row matches.
     */
    public final void deletePointFunctions(long serverId, long groupId, String iess, SQLiteDatabase db) {
        db.delete("point_group_function", "point_id=? AND group_id=?",
                new String[]{String.valueOf(findPointId(iess, serverId)), String.valueOf(groupId)});
    }

    /**
     * Returns the configuration's groups ordered by name, with each _id stored as the record's
     * timestamp. Passing includeDefault as false leaves out the group named "default".
     */
    public final List<GroupRecord> queryGroups(long configId, boolean includeDefault, SQLiteDatabase db) {
        String whereClause;
        String[] whereArgs;
        if (includeDefault) {
            whereClause = "configurationId=?";
            whereArgs = new String[]{String.valueOf(configId)};
        } else {
            whereClause = "configurationId=? AND name!=?";
            whereArgs = new String[]{String.valueOf(configId), "default"};
        }
        try (Cursor cursor = db.query("p_group", null, whereClause, whereArgs, null,
                null, "name")) {
            List<GroupRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                GroupRecord groupRecord = new GroupRecord();
                groupRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
                groupRecord.setName(cursor.getString(cursor.getColumnIndex("name")));
                groupRecord.setSortOrder(cursor.getInt(cursor.getColumnIndex("dashboard_group_sort_order")));
                result.add(groupRecord);
            }
            return result;
        }
    }

    /**
     * Returns (server id, iess) pairs for the group's rows whose iess, bit and server expression
     * appears in keys, which must already be SQL list text.
     */
    public List<Pair<Long, String>> queryPointKeys(long groupId, String keys) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<Pair<Long, String>> result;
        try {
            db.beginTransaction();
            result = new LinkedList<>();
            try (Cursor cursor = db.rawQuery("SELECT p.iess, pg.server_id"
                            + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                            + " JOIN point p ON p._id=pg.point_id"
                            + " WHERE pg.group_id=? AND (p.iess||\"+\"||pg.bit||\"#\"||pg.server_id) IN " + keys,
                    new String[]{String.valueOf(groupId)})) {
                while (cursor.moveToNext()) {
                    String iess =
                            cursor.getString(cursor.getColumnIndex("iess"));
                    Long serverId =
                            cursor.getLong(cursor.getColumnIndex("server_id"));
                    result.add(new Pair<>(serverId, iess));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Moves the matching rows of group into newGroup rather than copying them, reassigns their
     * function rows, and returns the number of updated point_group rows.
     */
    @Override
    public int countRecords(long group, long newGroup, List<PointTrendInfoDto> points) {
        List<PointTrendInfoDto> filtered = filterNewPoints(newGroup, points);
        // When every point is already in newGroup, 0 is returned before any transaction is opened.
        if (filtered.isEmpty()) return 0;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        int updated;
        try {
            db.beginTransaction();
            // The subquery selects the same rows that countItems copies: rows in the source group
            // whose key matches and that newGroup does not already hold.
            String whereClause = "point_group._id IN (SELECT pg._id"
                    + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                    + " JOIN point p ON p._id=pg.point_id"
                    + " WHERE pg.group_id=? AND (p.iess||\"+\"||pg.bit||\"#\"||pg.server_id) IN "
                    + AppUtils.formatSqlList(buildPointKeys(filtered), true)
                    + " AND NOT EXISTS (SELECT 1 FROM point_group pg2 JOIN point p2 ON pg2.point_id=p2._id"
                    + " WHERE pg2.group_id=? AND p2.iess=p.iess AND pg2.bit=pg.bit AND pg2.server_id=pg.server_id))";
            String[] whereArgs = {String.valueOf(group), String.valueOf(newGroup)};
            ContentValues values = new ContentValues();
            values.put("group_id", newGroup);
            // The priority is computed once before the single update, so every moved row receives
            // the same priority value.
            values.put("priority", nextPriority(newGroup, db));
            updated = db.update("point_group", values, whereClause, whereArgs);
            // Function rows are moved for every filtered point. A point's rows move even if its
            // point_group row was not among those updated.
            moveFunctionsToGroup(group, newGroup, filtered, db);
            notifyChange2(PointGroupTable.pointGroupUri, null, false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    /**
     * Builds one key per point to compare with the SQL expression iess||"+"||bit||"#"||server_id.
     * For example, a row with iess A1, bit 3 and server 7 yields "A1+3#7" on the SQL side.
     */
    public final List<String> buildPointKeys(List<PointTrendInfoDto> points) {
        List<String> keys = new ArrayList<>();
        for (PointTrendInfoDto item : points) {
            keys.add(AppUtils.appendPlusSuffix(item.getIess(), item.getBitPosition()) + "#" + item.getServerDto().getId());
        }
        return keys;
    }

    /**
     * Returns the points the group does not yet hold. A point counts as held when a pair matches
     * its server id and its iess, ignoring case, and the group also has a row for that iess at
     * this point's bit.
     */
    public final List<PointTrendInfoDto> filterNewPoints(long groupId, List<PointTrendInfoDto> points) {
        List<Pair<Long, String>> existing = queryPointKeys(groupId, AppUtils.formatSqlList(buildPointKeys(points), true));
        // When no key is present in the group, the caller's own list is returned as it is;
        // otherwise a new LinkedList holds the remaining points.
        if (!existing.isEmpty()) {
            List<PointTrendInfoDto> newPoints = new LinkedList<>();
            for (PointTrendInfoDto dto : points) {
                String iess = dto.getIess();
                boolean found = false;
                for (Pair<Long, String> pair : existing) {
                    // The match uses server id and iess, ignoring case, and then checks that the
                    // group holds that point with this dto's bit.
                    if (pair.first.longValue() == dto.getServerDto().getId() && pair.second.equalsIgnoreCase(iess)
                            && findPointGroupId(groupId, pair.first,
                            AppUtils.appendPlusSuffix(pair.second, dto.getBitPosition()),
                            getDatabaseHelper().getReadableDatabase()) != -1L) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newPoints.add(dto);
                }
            }
            return newPoints;
        }
        return points;
    }

    /**
     * Reassigns the function rows of each point from one group to the other. Each point is located
     * by its stripped iess and server id through findPointId.
     */
    public final void moveFunctionsToGroup(long fromGroupId, long toGroupId,
                                      List<PointTrendInfoDto> points, SQLiteDatabase db) {
        for (PointTrendInfoDto point : points) {
            String[] whereArgs = {String.valueOf(findPointId(AppUtils.stripPlusSuffix(point.getIess()), point.getServerDto().getId())), String.valueOf(fromGroupId)};
            ContentValues values = new ContentValues();
            values.put("group_id", toGroupId);
            db.update("point_group_function", values,
                    "point_id=? AND group_id=?", whereArgs);
        }
    }

    /**
     * For each tile it looks up the point_trend row of the tile's iess on this server, skips tiles
     * that have none, and appends one value row per series entry.
     */
    @Override
    public void setTrendValue(ServerDto serverDto, Slots items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            for (ChartQuery item : items.getTiles()) {
                PointTrendInfoDto trendInfo = findTrend(serverDto, item.getPointId().getIess(), db);
                if(trendInfo != null) {
                    for (ChartSeries i : item.getEntries()) {
                        // An entry whose style is disabled stores a row with no value column, so
                        // readers see it as a null value.
                        Double value = i.getStyle().isEnabled() ?
                                trendInfo.getPointType().convert(i.getMetric(), null) : null;
                        // The id that PointTrendInfoDto.fromCursorSimple reads is used here as
                        // point_trend_id.
                        insertTrendValue(trendInfo.getPointGroupId(), i.getOffset().getOffset(), value, db);
                    }
                }
            }
            db.setTransactionSuccessful();
            notifyChange2(PointTrendKind.uri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * If several point rows match, the id read last is returned; -1 means no row matched.
     */
    public final long findPointId(String iess, long serverId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try (Cursor cursor = db.query("point", null, "iess=? AND server_id=?", new String[] {iess, String.valueOf(serverId)}, null, null, null)) {
            long value = -1;
            while (cursor.moveToNext()) {
                value = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            return value;
        }
    }

    /**
     * Returns the VAL rows of a point_group_id in ascending timestamp order. The optional from and
     * to bounds are inclusive and are appended to the SQL as numbers.
     */
    public List<PointTrendValueDto> queryValues(long groupId, PointTrendDto pointTrendItem,
                                                Long from, Long to, SQLiteDatabase db) {
        String fromFilter = "";
        if (from != null) {
            fromFilter += " AND timestamp>=" + from;
        }
        if (to != null) {
            fromFilter += " AND timestamp<=" + to;
        }
        try (Cursor cursor = db.rawQuery("SELECT value, timestamp, function FROM point_group_value" +
                        " WHERE point_group_id=? AND function=? " + fromFilter +
                        " ORDER BY timestamp",
                new String[]{String.valueOf(groupId),
                        String.valueOf(AggregationType.VAL.ordinal())})) {
            List<PointTrendValueDto> values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PointTrendValueDto trendValueItem = new PointTrendValueDto();
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                trendValueItem.setTimestamp(timestamp);
                String string = cursor.getString(cursor.getColumnIndex("value"));
                double value;
                // A row with a null value is still returned, with only its timestamp set.
                if (string != null) {
                    value = Double.valueOf(string);
                     // For packed points, the stored double is truncated to a long, wrapped in a
                     // Measurement and converted with the bit position, so one stored word yields
                     // the value of one bit.
                     if (PointType.POINT_TYPE_PACKED.equals(pointTrendItem.getPointType())) {
                         Measurement measurement = new Measurement();
                         measurement.setLongL((long) value);
                         value = PointType.POINT_TYPE_PACKED.convert(measurement, pointTrendItem.getBitPosition());
                    }
                    trendValueItem.setValue(value);
                }
                values.add(trendValueItem);
            }
            return values;
        }
    }

    /**
     * Groups every value row of a point_group_id by function ordinal, with each list in ascending
     * timestamp order and the same inclusive bounds as queryValues.
     */
    public Map<Integer, List<PointTrendValueDto>> queryValuesByFunction(
            long groupId, Long from, Long to, SQLiteDatabase db) {
        String fromFilter = "";
        if (from != null) {
            fromFilter += " AND timestamp>=" + from;
        }
        if (to != null) {
            fromFilter += " AND timestamp<=" + to;
        }
        try (Cursor functionCursor = db.rawQuery("SELECT value, timestamp, function FROM point_group_value" +
                        " WHERE point_group_id=? " + fromFilter +
                        " ORDER BY timestamp",
                new String[]{String.valueOf(groupId)})) {
            Map<Integer, List<PointTrendValueDto>> result = new HashMap<>();
            while (functionCursor.moveToNext()) {
                PointTrendValueDto trendValueItem = new PointTrendValueDto();
                int function = functionCursor.getInt(functionCursor.getColumnIndex("function"));
                // The stored function number indexes AggregationType.values(), so a number outside
                // the enum's range throws ArrayIndexOutOfBoundsException.
                AggregationType aggregationType = AggregationType.values()[function];
                long timestamp = functionCursor.getLong(functionCursor.getColumnIndex("timestamp"));
                trendValueItem.setTimestamp(timestamp);
                String string = functionCursor.getString(functionCursor.getColumnIndex("value"));
                double value;
                // Rows with a null value are dropped entirely, unlike in queryValues, so a
                // function whose values are all null gets no map entry.
                if (string != null) {
                    value = Double.valueOf(string);
                    List<PointTrendValueDto> fValues = result.get(aggregationType.ordinal());
                    if (fValues == null) {
                        fValues = new ArrayList<>();
                        result.put(aggregationType.ordinal(), fValues);
                    }
                    trendValueItem.setValue(value);
                    fValues.add(trendValueItem);
                }
            }
            return result;
        }
    }

    /**
     * Delegates with a null sort order. It therefore returns false when the name is taken, and
     * otherwise inserts a new group placed last and returns true.
     */
    @Override
    public boolean existsTrend(Long configId, Long id, String name) {
        return matchTrend(configId, id, name, null);
    }

    /**
     * Returns the first point_trend row with exactly this iess on the server, or null when there
     * is none.
     */
    public final PointTrendInfoDto findTrend(ServerDto serverDto, String iess, SQLiteDatabase db) {
        try (Cursor cursor2 =
                     db.rawQuery("SELECT * FROM point_trend WHERE iess=? AND server_id=?",
                             new String[]{iess, String.valueOf(serverDto.getId())})) {
            if (cursor2.moveToFirst()) {
                return PointTrendInfoDto.fromCursorSimple(cursor2);
            } else {
                return null;
            }
        }
    }

    /**
     * Appends one point_trend_value row per request for a single server, creating the point_trend
     * row first when it is missing.
     */
    @Override
    public void saveMap(Map<ServerDto, List<ReportRequest>> items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            Set<ServerDto> servers = items.keySet();
            // Any number of servers other than one throws, and endTransaction then rolls back.
            if (servers.size() != 1) {
                throw new IllegalStateException("Incorrect server count for SINGLE type trend");
            }
            ServerDto serverId = servers.iterator().next();
            ContentValues contentValues = new ContentValues();
            String[] selectionArgs = new String[2];

            for (ReportRequest item : items.get(serverId)) {
                selectionArgs[0] = item.getPointId().getIess();
                selectionArgs[1] = String.valueOf(serverId.getId());
                Long infoId = readLongWhere(
                        "point_trend",
                        "_id",
                        "iess=? AND server_id=?",
                        selectionArgs);
                // A null result means no point_trend row exists. insertPointTrend creates one, and
                // the trend list URI is notified.
                if(infoId == null) {
                    infoId = insertPointTrend(item, db, serverId.getId());
                    notifyChange2(CycleTrendKind.uri, null, false);
                }
                contentValues.clear();
                contentValues.put("point_trend_id", infoId);
                contentValues.put("timestamp", item.getTs().getOffset());
                // The converted value is stored as a string only when quality is enabled;
                // otherwise the row carries just its timestamp.
                if (item.getQuality().isEnabled()) {
                    contentValues.put("value", String.valueOf(item.getPointType().convert(item.getValue(), null)));
                }
                db.insert("point_trend_value", null, contentValues);
            }
            db.setTransactionSuccessful();
            // Value observers are notified only when the server's request list was not empty.
            if (!items.get(serverId).isEmpty()) {
                notifyChange2(PointTrendKind.uri, null, false);
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads point_trend_value rows by the DTO's point group id used as point_trend_id, with
     * inclusive optional bounds in ascending time order. Each non-null value is converted with the
     * point type and bit position.
     */
    public final List<PointTrendValueDto> queryTrendValues(PointTrendInfoDto point, Long from, Long to, SQLiteDatabase db) {
        String fromFilter = "";
        if (from != null) {
            fromFilter += " AND ptv.timestamp>=" + from;
        }
        if (to != null) {
            fromFilter += " AND ptv.timestamp<=" + to;
        }
        try (Cursor cursor1 =
                     db.rawQuery("SELECT ptv.value, ptv.timestamp FROM point_trend_value ptv" +
                                     " WHERE ptv.point_trend_id=? " + fromFilter + " ORDER BY timestamp",
                             new String[]{String.valueOf(point.getPointGroupId())})) {
            List<PointTrendValueDto> result = new ArrayList<>(cursor1.getCount());
            while (cursor1.moveToNext()) {
                PointTrendValueDto trendValueItem = new PointTrendValueDto();
                long timestamp = cursor1.getLong(cursor1.getColumnIndex("timestamp"));
                trendValueItem.setTimestamp(timestamp);
                String string = cursor1.getString(cursor1.getColumnIndex("value"));
                if (string != null) {
                    trendValueItem.setValue(AppUtils.convertPointValue(point.getPointType(),
                            Double.valueOf(string), point.getBitPosition()));
                }
                result.add(trendValueItem);
            }
            return result;
        }
    }

    /**
     * For each tile it finds the first point_group row of the group for the tile's iess and the
     * point's server, converts each series entry with the point's rt type, and stores it under the
     * given function.
     */
    @Override
    public void setTrendNode(long groupId, long serverId, Slots items, AggregationType function) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();

            // Slot 0 is filled per tile, while the group and server slots stay fixed for the whole
            // loop.
            String[] arg = new String[] {null, String.valueOf(groupId), String.valueOf(serverId)};
            for (ChartQuery item : items.getTiles()) {
                arg[0] = item.getPointId().getIess();
                try (Cursor values = db.rawQuery("SELECT pg._id, p.rt FROM p_group g" +
                                " JOIN point_group pg ON pg.group_id=g._id JOIN point p ON p._id=pg.point_id" +
                                " WHERE p.iess=? AND g._id=? AND p.server_id=?", arg)) {
                    if (values.moveToFirst()) {
                        final long id = values.getLong(values.getColumnIndex("_id"));
                        // The rt column must hold a PointType constant name; otherwise valueOf
                        // throws IllegalArgumentException and the transaction rolls back.
                        PointType pointType = PointType.valueOf(values.getString(values.getColumnIndex("rt")));
                        for (ChartSeries i : item.getEntries()) {
                            Double value = i.getStyle().isEnabled() ? pointType.convert(i.getMetric(), null) : null;
                            insertGroupValue(id, i.getOffset().getOffset(), value, db, function);
                        }
                    }
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the group's function and color pairs for the point, ordered by function number, or
     * an empty list when it has none.
     */
    public final List<PointTrendGroupFunctionDto> queryGroupFunctions(long groupId, int pointId, SQLiteDatabase db) {
        String[] whereArgs = {String.valueOf(groupId), String.valueOf(pointId)};
        List<PointTrendGroupFunctionDto> functions = new ArrayList<>();
        try (Cursor cursor1 =
                     db.query("point_group_function", null,
                             "group_id=? AND point_id=?",
                             whereArgs, null, null, "function")) {
            while (cursor1.moveToNext()) {
                int function =
                        cursor1.getInt(cursor1.getColumnIndex("function"));
                int color =
                        cursor1.getInt(cursor1.getColumnIndex("color"));
                functions.add(new PointTrendGroupFunctionDto(function, color));
            }
        }
        return functions;
    }

    /**
     * For each key that has a point_trend row, appends a value row one unit after that trend's
     * latest timestamp and leaves the value column unset.
     */
    @Override
    public void saveKeys(Map<ServerDto, Set<String>> items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            for (ServerDto serverId : items.keySet()) {
                Set<String> keys = items.get(serverId);
                ContentValues contentValues = new ContentValues();
                String[] selectionArgs = new String[2];
                for (String key : keys) {
                    selectionArgs[0] = AppUtils.stripPlusSuffix(key);
                    selectionArgs[1] = String.valueOf(serverId.getId());
                    try (Cursor cursor =
                                 db.rawQuery("SELECT _id FROM point_trend WHERE iess=? AND server_id =?",
                                         selectionArgs)) {
                        if (cursor.moveToFirst()) {
                            long trendId = cursor.getLong(cursor.getColumnIndex("_id"));
                            try (Cursor maxTime =
                                         db.rawQuery("SELECT MAX(timestamp) FROM point_trend_value WHERE point_trend_id=?",
                                                 new String[]{String.valueOf(trendId)})) {
                                if (maxTime.moveToFirst()) {
                                    // A MAX aggregate without GROUP BY always yields one row. For
                                    // example, a latest timestamp of 1000 gives a new row at 1001.
                                    long timestamp = maxTime.getLong(0) + 1;
                                    contentValues.clear();
                                    contentValues.put("timestamp", timestamp);
                                    contentValues.put("point_trend_id", trendId);
                                    db.insert("point_trend_value", null, contentValues);
                                }
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null valueType is stored as the VAL ordinal, and a null value leaves the value column out;
     * otherwise the double is stored as its string form.
     */
    public final void insertGroupValue(long phantomGroupValueId, long timestamp,
                     Double value, SQLiteDatabase db, AggregationType valueType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("point_group_id", phantomGroupValueId);
        contentValues.put("timestamp", timestamp);
        if(valueType != null) {
            contentValues.put("function", valueType.ordinal());
        } else {
            contentValues.put("function", AggregationType.VAL.ordinal());
        }
        if (value != null) {
            contentValues.put("value", String.valueOf(value));
        }
        db.insert("point_group_value", null, contentValues);
    }

    /**
     * Fills the point's metadata columns and calls getOrInsertId with the iess and server
     * selection. saveMap stores the returned id as point_trend_id.
     */
    public final long insertPointTrend(ReportRequest point, SQLiteDatabase db, int serverId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", serverId);
        contentValues.put("iess", point.getPointId().getIess());
        contentValues.put("point_type", point.getPointType().name());
        contentValues.put("description", point.getDesc());
        contentValues.put("dp", point.getDp());
        contentValues.put("hl", point.getHl());
        contentValues.put("ll", point.getLl());
        contentValues.put("un", point.getUn());
        String[] selectionArgs = new String[]{point.getPointId().getIess(), String.valueOf(serverId)};
        return getOrInsertId("point_trend",
                new String[]{"_id"},
                "iess = ? AND server_id=?",
                selectionArgs, contentValues, "_id", db);
    }

    /**
     * Inserts a group, or updates it when trendId is given. The sort order defaults to the total
     * number of p_group rows across all configurations, so 5 existing rows give the new group sort
     * order 5.
     */
    @Override
    public boolean matchTrend(Long configId, Long trendId, String name, Integer sortOrder) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try (Cursor cursor = db.query("p_group", null, "name=? AND configurationId=?", new String[]{name, String.valueOf(configId)}, null, null, null)) {
            // A name clash rejects only new-group requests without a sort order. Calls that pass
            // trendId or sortOrder continue even when another group has the same name.
            if (cursor.moveToFirst() && trendId == null && sortOrder == null) {
                return false;
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("configurationId", configId);
        if (sortOrder == null) {
            try (Cursor cursor = db.query("p_group", null, null, null, null, null, null)) {
                sortOrder = cursor.getCount();
            }
        }
        contentValues.put("dashboard_group_sort_order", sortOrder);
        if (trendId != null) {
            // The _id written is the same one the update matches.
            contentValues.put("_id", trendId);
            db.update("p_group", contentValues, "_id=?", new String[]{String.valueOf(trendId)});
        } else {
            db.insert("p_group", null, contentValues);
        }
        notifyChange2(GroupRecord.groupUri, null, false);
        return true;
    }

    /**
     * Stores one point_trend_value row and omits the value column when value is null.
     */
    public final void insertTrendValue(long phantomTrendValueId,
                           long timestamp, Double value, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("point_trend_id", phantomTrendValueId);
        contentValues.put("timestamp", timestamp);
        if (value != null) {
            contentValues.put("value", String.valueOf(value));
        }
        db.insert("point_trend_value", null, contentValues);
    }

    /**
     * Stores one group value per request for points that have both a point row and a point_group
     * row in this group on that server. Other requests are skipped without error.
     */
    @Override
    public void saveTrendItems(long group, Map<ServerDto, List<ReportRequest>> items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            String[] selectionArgs2 = new String[2];
            for (ServerDto serverId : items.keySet()) {
                String[] selectionArgs3 =
                        new String[]{null, String.valueOf(group), String.valueOf(serverId.getId())};
                for (ReportRequest pointValue : items.get(serverId)) {
                    final String iess = pointValue.getPointId().getIess();
                    selectionArgs2[0] = iess;
                    selectionArgs2[1] = String.valueOf(serverId.getId());
                    Long pointId = readLongWhere("point", "_id",
                            "iess=? AND server_id=?", selectionArgs2);
                    if (pointId != null) {
                        selectionArgs3[0] = String.valueOf(pointId);
                        Long phantomGroupValueId = readLongWhere(
                                "point_group",
                                "_id",
                                "point_id=? AND group_id=? AND server_id =?",
                                selectionArgs3);
                        if (phantomGroupValueId == null) {
                            continue;
                        }
                        Double value = pointValue.getQuality().isEnabled() ?
                                pointValue.getPointType().convert(pointValue.getValue(), null) : null;
                        // A null function makes insertGroupValue store the row as VAL.
                        insertGroupValue(phantomGroupValueId, pointValue.getTs().getOffset(), value, db, null);
                    }
                }
            }
            db.setTransactionSuccessful();
            notifyChange2(PointGroupValueTable.pointGroupValueUri, null, false);

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the group's point_group rows and then the group itself, using the group id as the
     * argument for both statements.
     */
    @Override
    public void removeTrend(long tGroupId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            String[] selectionArgs = new String[] {String.valueOf(tGroupId)};
            db.delete("point_group", "group_id=?", selectionArgs);
            db.delete("p_group", "_id=?", selectionArgs);
            db.setTransactionSuccessful();
            notifyChange2(GroupRecord.groupUri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends every series entry of every slot to the point_trend_value rows of the point_trend
     * found by the stripped iess on this server.
     */
    @Override
    public void saveValues(ServerDto serverDto, String iess, List<Slots> items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            PointTrendInfoDto trendInfo = findTrend(serverDto, AppUtils.stripPlusSuffix(iess), db);

            for (Slots cycle : items) {
                for (ChartQuery item : cycle.getTiles()) {
                    for (ChartSeries i : item.getEntries()) {
                        Double value = i.getStyle().isEnabled() ?
                                trendInfo.getPointType().convert(i.getMetric(), null) : null;
                        insertTrendValue(trendInfo.getPointGroupId(), i.getOffset().getOffset(), value, db);
                    }
                }
            }

            db.setTransactionSuccessful();
            notifyChange2(PointTrendKind.uri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * With main set, it inserts the group's function row for the point with a freshly chosen
     * color, replacing a row when the table's constraints report a conflict; without main, it
     * deletes the matching function row.
     */
    @Override
    public void setRange(long groupId, int pointId, int aggregation, boolean main) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(groupId), String.valueOf(pointId),
                String.valueOf(aggregation)};
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("group_id", groupId);
            contentValues.put("point_id", pointId);
            contentValues.put("function", aggregation);
            // The color is chosen from the group's current rows before this statement runs.
            contentValues.put("color", pickGroupColor(groupId, db));

            if (main) {
                db.insertWithOnConflict("point_group_function", null,
                        contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                db.delete("point_group_function",
                        "group_id=? AND point_id=? AND function=?", selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This runs only after a successful end of the transaction, because an exception would
        // leave the method first.
        notifyChange2(PointGroupTable.pointGroupUri, null, false);
    }

    /**
     * For each server, returns the group's rows on that server whose iess||"+"||bit value, such as
     * A1+3, is in that server's key list, ordered by priority. Each row gets its function list and
     * the server from the map key.
     */
    @Override
    public List<PointTrendInfoDto> getItemsByKey(long groupId, Map<ServerDto,  List<String>> keys) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<PointTrendInfoDto> result;
        try {
            db.beginTransaction();
            result = new ArrayList<>();

            for (ServerDto serverDto : keys.keySet()) {
                try (Cursor cursor = db.rawQuery(
                        "SELECT pg._id, p.iess, p.desc, p.un, p.rt, p.bb, p.tb, p.ll, p.hl, p.dp, pg.bit, pg.color,"
                                + " pg.main, pg.priority, pg.scale_type, pg.point_id, pg.server_id"
                                + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                                + " JOIN point p ON p._id=pg.point_id"
                                + " WHERE g._id=? AND pg.server_id =? AND (p.iess||\"+\"||pg.bit) IN "
                                + AppUtils.formatSqlList(keys.get(serverDto), true)
                                + " ORDER BY pg.priority",
                        new String[]{String.valueOf(groupId),
                                String.valueOf(serverDto.getId())})) {
                    while (cursor.moveToNext()) {
                        PointTrendInfoDto item = PointTrendInfoDto.fromCursor(cursor);
                        item.setTabularFunctions(queryGroupFunctions(groupId,
                                item.getPointId(), db));
                        item.setServerDto(serverDto);
                        result.add(item);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * When getContext returns null, no observer is notified.
     */
    public final void notifyChange2(Uri notificationUri, ContentObserver observer,
                              boolean syncToNetwork) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(notificationUri, observer, syncToNetwork);
        }
    }

    /**
     * Collects the bits the point already uses in the group and passes them to
     * NumberUtils.firstMissingId, whose result becomes the bit of a newly added row.
     */
    public final int getPointBit(long pointId,  long groupId, SQLiteDatabase db) {
        try (Cursor cursor =
                     db.rawQuery("SELECT pg.bit FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                                     + " JOIN point p ON p._id=pg.point_id WHERE p._id=? AND g._id=?",
                             new String[]{String.valueOf(pointId), String.valueOf(groupId)})) {
            List<Integer> bits = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                bits.add(cursor.getInt(cursor.getColumnIndex("bit")));
            }
            return NumberUtils.firstMissingId(bits);
        }
    }

    /**
     * Looks the trend up by the stripped iess on the server and attaches that server to the
     * result, which stays null when nothing is found.
     */
    @Override
    public PointTrendInfoDto findItem(ServerDto serverDto, String iess) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            PointTrendInfoDto result = findTrend(serverDto, AppUtils.stripPlusSuffix(iess), db);
            if (result != null) {
                result.setServerDto(serverDto);
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * UNION ALL keeps duplicate colors, so each color appears once per row that uses it; UNION
     * would collapse repeats and lose those counts before ColorUtils2.leastFrequentColor sees
     * them.
     */
    public final int pickGroupColor(long groupId, SQLiteDatabase db) {
        String subQuery1 = "SELECT color FROM point_group WHERE group_id=?";
        String subQuery2 = "SELECT color FROM point_group_function WHERE group_id=?";
        String query = subQuery1 + " UNION ALL " + subQuery2;

        try (Cursor colorCursor = db.rawQuery(query, new String[] {String.valueOf(groupId),
                String.valueOf(groupId)})) {
            List<Integer> colors = new ArrayList<>(colorCursor.getCount());

            while(colorCursor.moveToNext()) {
                colors.add(colorCursor.getInt(colorCursor.getColumnIndex("color")));
            }
            return ColorUtils2.leastFrequentColor(colors, getContext());
        }
    }


    /**
     * Reads the groups without a transaction, since it issues a single query.
     */
    @Override
    public List<GroupRecord> getTrendList(long configId, boolean includeDefault) {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        return queryGroups(configId, includeDefault, db);
    }

    /**
     * Returns one above the highest priority in the group; for example, a maximum of 4 gives 5.
     */
    public final int nextPriority(long groupId, SQLiteDatabase db) {
        try (Cursor priorityCursor =
                     db.rawQuery("SELECT MAX(priority) FROM point_group WHERE group_id=?",
                             new String[]{String.valueOf(groupId)})) {
            int priority = -1;
            if (priorityCursor.moveToFirst()) {
                priority = priorityCursor.getInt(0);
            }
            return priority + 1;
        }
    }

    /**
     * Removes each listed point from the group, deleting its function rows, its value rows and
     * then its point_group row.
     */
    @Override
    public void saveItemList(long groupId, List<PointTrendInfoDto> values) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            String[] selectionArgs = new String[1];
            for (PointTrendInfoDto value : values) {
                long serverId = value.getServerDto().getId();
                // The one-element array holds the point_group id that findPointGroupId resolves,
                // and both following deletes use it.
                selectionArgs[0] = String.valueOf(findPointGroupId(
                        groupId,
                        serverId,
                        AppUtils.appendPlusSuffix(value.getIess(), value.getBitPosition()),
                        db
                ));
                deletePointFunctions(serverId, groupId, value.getIess(), db);
                db.delete("point_group_value", "point_group_id=?", selectionArgs);
                db.delete("point_group", "_id=?", selectionArgs);
            }
            db.setTransactionSuccessful();
            notifyChange2(PointGroupTable.pointGroupUri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertRecord(long groupId, long serverId, String key, int bitPosition) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();

            contentValues.put("main", 0);
            // A null where clause matches every row of point_group, so main is cleared across all
            // groups before one row is set.
            db.update("point_group", contentValues, null, null);
            // A null key only clears main, leaving no row marked.
            if (key != null) {

                contentValues.clear();
                contentValues.put("main", 1);
                updatePointGroup(
                        findPointGroupId(
                                groupId,
                                serverId,
                                AppUtils.appendPlusSuffix(key, bitPosition),
                                db),
                                contentValues,
                                db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange2(PointGroupTable.pointGroupUri, null, false);
    }

    /**
     * Creates or finds the point_trend row of every request through insertPointTrend, and stores
     * no values.
     */
    @Override
    public void saveEntries(Map<ServerDto, List<ReportRequest>> items) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            for (ServerDto serverId : items.keySet()) {
                for (ReportRequest pointValue : items.get(serverId)) {
                    insertPointTrend(pointValue, db,serverId.getId());
                }
            }
            db.setTransactionSuccessful();
            notifyChange2(CycleTrendKind.uri, null, false);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The key is split by AppUtils into iess and bit. The first matching row's id is returned, or
     * -1 when no row matches.
     */
    public final long findPointGroupId(long groupId, long serverId, String key, SQLiteDatabase db) {
        try (Cursor cursor =
                     db.rawQuery(" SELECT pg._id FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                                     + " JOIN point p ON p._id=pg.point_id"
                                     + " WHERE p.iess=? AND pg.bit=? AND pg.group_id=? AND pg.server_id=?",
                             new String[]{
                                     AppUtils.stripPlusSuffix(key),
                                     String.valueOf(AppUtils.parseSuffixInt(key)),
                                     String.valueOf(groupId),
                                     String.valueOf(serverId)})) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("_id"));
            }
            return -1;
        }
    }

    /**
     * Adds the point to the group when allowed and reports whether it was added, already present
     * or missing.
     */
    @Override
    public AddPointToGroupTask.PointStatus getCursorResult(long serverId, String iess, long groupId) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();

            try (Cursor trendItemCursor = db.query("point", null, "iess=? AND server_id =?",
                    new String[] {iess, String.valueOf(serverId)}, null, null, null)) {
                // The status stays POINT_NOT_FOUND when no point row exists for the iess on the
                // server.
                AddPointToGroupTask.PointStatus status = AddPointToGroupTask.PointStatus.POINT_NOT_FOUND;

                if (trendItemCursor.moveToFirst()) {
                    long pointId = trendItemCursor.getLong(trendItemCursor.getColumnIndex("_id"));
                    PointType pointType = PointType.valueOf(trendItemCursor.getString(trendItemCursor.getColumnIndex("rt")));
                    int count;
                    try (Cursor cursor = db.query("point_group", null, "point_id=? AND group_id=? AND server_id =?",
                            new String[]{String.valueOf(pointId), String.valueOf(groupId), String.valueOf(serverId)}, null, null, null)) {
                        count = cursor.getCount();
                    }

                    // Packed points may be added once per bit, up to the configured limit.
                    if (PointType.POINT_TYPE_PACKED.equals(pointType) && count <= AppConfig.getMaxBitForPacked() ||
                            count == 0) {
                        // A new member gets the MIN_MAX scale, a color from pickGroupColor and the
                        // next priority in the group.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("group_id", groupId);
                        contentValues.put("point_id", pointId);
                        contentValues.put("scale_type", PointGroupRepository.MIN_MAX.name());
                        contentValues.put("color", pickGroupColor(groupId, db));
                        contentValues.put("priority", nextPriority(groupId, db));
                        contentValues.put("server_id", serverId);
                        int bit = 0;
                        // Non-packed points always use bit 0, while packed points take the bit
                        // getPointBit derives from the bits already used.
                        if(PointType.POINT_TYPE_PACKED.equals(pointType)) {
                            bit = getPointBit(pointId, groupId, db);
                        }
                        contentValues.put("bit", bit);
                        db.insert("point_group", null, contentValues);
                        // setRange also creates the VAL function row. It begins a nested
                        // transaction on the same database and sends its own notification.
                        setRange(groupId, (int)pointId, AggregationType.VAL.ordinal(), true);
                        status = AddPointToGroupTask.PointStatus.POINT_ADDED;
                    } else if (count != 0) {
                        status = AddPointToGroupTask.PointStatus.POINT_EXIST;
                    }
                }
                db.setTransactionSuccessful();
                return status;
            }
        } finally {
            db.endTransaction();
        }
    }

    public final void updateUnused() {
    }

    /**
     * Builds value lists for a single point trend. With no ranges it returns one DTO holding every
     * value and marked main; with ranges it returns one DTO per range, each limited to that range.
     */
    @Override
    public List<PointTrendDto> getValueList(ServerDto serverDto, String iess, List<PointCoordinates> indexes) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<PointTrendDto> result;
        try {
            db.beginTransaction();
            result = new ArrayList<>();
            String key = AppUtils.stripPlusSuffix(iess);
            PointTrendInfoDto trendItem = findTrend(serverDto, key, db);

            // No trend row gives an empty list, after marking the read-only transaction
            // successful.
            if (trendItem == null) {
                db.setTransactionSuccessful();
                return result;
            }
            if (indexes == null || indexes.isEmpty()) {
                PointTrendDto pointTrendItem = new PointTrendDto();
                pointTrendItem.setIess(AppUtils.appendPlusSuffix(key, trendItem.getBitPosition()));
                pointTrendItem.setUn(trendItem.getUn());
                pointTrendItem.setBitPosition(trendItem.getBitPosition());
                pointTrendItem.setPointType(trendItem.getPointType());
                pointTrendItem.setDesc(trendItem.getDesc());
                pointTrendItem.setHl(trendItem.getHl());
                pointTrendItem.setLl(trendItem.getLl());
                pointTrendItem.setDp(trendItem.getDp());
                pointTrendItem.setMain(true);
                List<PointTrendValueDto> values = queryTrendValues(trendItem, null, null, db);
                pointTrendItem.setValues(values);
                pointTrendItem.setServerDto(serverDto);
                result.add(pointTrendItem);
            } else {
                for (PointCoordinates index : indexes) {
                    PointTrendDto pointTrendItem = new PointTrendDto();
                    pointTrendItem.setIess(AppUtils.appendPlusSuffix(key, trendItem.getBitPosition()));
                    pointTrendItem.setUn(trendItem.getUn());
                    pointTrendItem.setFrom(index.getFrom());
                    pointTrendItem.setTill(index.getTill());
                    pointTrendItem.setBitPosition(trendItem.getBitPosition());
                    pointTrendItem.setPointType(trendItem.getPointType());
                    pointTrendItem.setDesc(trendItem.getDesc());
                    pointTrendItem.setHl(trendItem.getHl());
                    pointTrendItem.setLl(trendItem.getLl());
                    pointTrendItem.setDp(trendItem.getDp());
                    List<PointTrendValueDto> trendValues = queryTrendValues(trendItem, index.getFrom(), index.getTill(), db);
                    pointTrendItem.setValues(trendValues);
                    pointTrendItem.setServerDto(serverDto);
                    result.add(pointTrendItem);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Renames a configuration and sets its mode. It returns false without changes when another
     * configuration of the account already has this name.
     */
    @Override
    public boolean checkTrend(String accountName, long configId, String name, CycleType cycleType) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            try (Cursor cursor = db.query("cycle_configuration", null,
                    "accountName=? AND name=? AND _id!=?",
                    new String[]{accountName, name, String.valueOf(configId)}, null, null, null)) {
                if (cursor.getCount() > 0) {
                    db.setTransactionSuccessful();

                    return false;
                }
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("mode", cycleType.name());
            db.update("cycle_configuration", contentValues, "_id=?", new String[]{String.valueOf(configId)});
            db.setTransactionSuccessful();
            notifyChange2(CycleConfigurationProvider.CYCLE_CONFIGURATION_URI, null, false);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns every member row of the group, ordered by priority, with each row's function list
     * and its ServerDto looked up through SettingsContentProviderImpl.findServer.
     */
    @Override
    public List<PointTrendInfoDto> getItems(long id) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<PointTrendInfoDto> result;
        try {
            db.beginTransaction();

            try (Cursor cursor = db.rawQuery(
                    "SELECT pg._id, p.iess, p.desc, p.un, p.rt, p.bb, p.tb, p.ll, p.hl, p.dp, pg.bit, pg.color,"
                            + " pg.main, pg.priority, pg.scale_type, pg.point_id, pg.server_id"
                            + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                            + " JOIN point p ON p._id=pg.point_id"
                            + " WHERE pg.group_id=? ORDER BY pg.priority",
                    new String[]{String.valueOf(id)})) {
                result = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    PointTrendInfoDto pointTrendItem = PointTrendInfoDto.fromCursor(cursor);
                    pointTrendItem.setTabularFunctions(queryGroupFunctions(id, pointTrendItem.getPointId(), db));
                    ServerDto serverDto = SettingsContentProviderImpl.findServer(db,
                            cursor.getInt(cursor.getColumnIndex("server_id")));
                    pointTrendItem.setServerDto(serverDto);
                    result.add(pointTrendItem);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    public void setTrendData(long groupId, final long contextId, Payload items, AggregationType function) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransaction();

            // contextId is compared with pg.server_id, and slot 0 is refilled for each rule.
            String[] arg = new String[] {null, String.valueOf(groupId), String.valueOf(contextId)};
            // A null payload writes nothing, but the transaction is still marked successful.
            if (items != null) {

                // The iess of the first attribute is used for every rule in the payload.
                String iess = items.getAttributes()[0].getIess();

                for (Rule rule : items.getLabels()) {
                    arg[0] = iess;
                    try (Cursor values = db.rawQuery("SELECT pg._id, p.rt FROM p_group g" +
                                    " JOIN point_group pg ON pg.group_id=g._id JOIN point p ON p._id=pg.point_id" +
                                    " WHERE p.iess=? AND g._id=? AND pg.server_id=?", arg)) {
                        if (values.moveToFirst()) {
                            final long id = values.getLong(values.getColumnIndex("_id"));
                            PointType pointType = PointType.valueOf(
                                    values.getString(values.getColumnIndex("rt")));
                            for(RuleItem i : rule.getItems()) {
                                Double value = i.getQuality().isEnabled() ? pointType.convert(i.getMeasurement(), null) : null;
                                // Every item of a rule is stored at the rule's own offset, so all
                                // of them share one timestamp.
                                insertGroupValue(id, rule.getType().getOffset(), value, db, function);
                            }
                        }
                    }
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each server, returns the group's rows whose iess plus bit is in that server's key list.
     * Each row carries its VAL values and a per-function map, both limited to the same optional
     * inclusive bounds.
     */
    @Override
    public List<PointTrendDto> getValueRange(long groupId, Map<ServerDto,  List<String>> keys, Long from, Long to) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        List<PointTrendDto> result;
        try {
            db.beginTransaction();
            result = new ArrayList<>();

            for (ServerDto serverDto : keys.keySet()) {
                try (Cursor cursor = db.rawQuery(" SELECT pg._id, p.iess, p.desc, p.un, p.rt, p.bb, p.tb, p.ll, p.hl,"
                                    + " p.dp, pg.bit, pg.color, pg.main, pg.priority, pg.scale_type, pg.point_id, pg.server_id"
                                    + " FROM p_group g JOIN point_group pg ON pg.group_id=g._id"
                                    + " JOIN point p ON p._id=pg.point_id"
                                    + " WHERE (p.iess||\"+\"||pg.bit) IN "
                                    + AppUtils.formatSqlList(keys.get(serverDto), true)
                                    + " AND pg.group_id=? AND pg.server_id=?",
                            new String[] {String.valueOf(groupId),
                                    String.valueOf(serverDto.getId())})) {
                    while (cursor.moveToNext()) {
                        PointTrendDto pointTrendItem = PointTrendDto.fromCursor(cursor);
                        long id = pointTrendItem.getPointGroupId();
                        // The returned iess has the bit suffix added back, so callers receive the
                        // same key form they passed in.
                        pointTrendItem.setIess(AppUtils.appendPlusSuffix(pointTrendItem.getIess(), pointTrendItem.getBitPosition()));
                        List<PointTrendValueDto> trendValues = queryValues(id, pointTrendItem, from, to, db);
                        pointTrendItem.setValues(trendValues);

                        Map<Integer, List<PointTrendValueDto>> fValue =
                                queryValuesByFunction(id, from, to, db);
                        pointTrendItem.setTabularValues(fValue);

                        // The from and till fields are set only when a bound was given, and
                        // otherwise keep the DTO's values.
                        if (from != null) {
                            pointTrendItem.setFrom(from);
                        }
                        if (to != null) {
                            pointTrendItem.setTill(to);
                        }
                        pointTrendItem.setServerDto(serverDto);
                        result.add(pointTrendItem);
                    }
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * For each key found in the group, appends a point_group_value row one unit after that
     * member's latest timestamp and leaves the value column unset.
     */
    @Override
    public void setKeyMap(long groupId, Map<ServerDto,  Set<String>> map) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            String[] selectionArgs = new String[1];

            for (ServerDto serverDto : map.keySet()) {
                Set<String> keys = map.get(serverDto);

                for (String key : keys) {
                    long id = findPointGroupId(groupId, serverDto.getId(), key, db);
                    // Keys with no point_group row in this group are skipped.
                    if (id == -1) {
                        continue;
                    }
                    selectionArgs[0] = String.valueOf(id);
                    try (Cursor cursor = db.rawQuery("SELECT MAX(timestamp) FROM point_group_value WHERE point_group_id=?",
                            selectionArgs)) {
                        if (cursor.moveToFirst()) {
                            long timestamp = cursor.getLong(0) + 1;

                            contentValues.clear();
                            contentValues.put("timestamp", timestamp);
                            contentValues.put("point_group_id", id);
                            db.insert("point_group_value", null,
                                    contentValues);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
