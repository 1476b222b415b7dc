/*
 * Implements ModelContentProvider on the SQLite database from getDatabaseHelper(). It stores and
 * reads back the node tree, node types, ranges, tags, points, tg and sg groups, events, graphics
 * sources, bookmarks and per-account settings. Writers flatten model objects into rows: they
 * resolve shared lookup rows (type, tag, point, tg, sg, source_graphic) to their _id and then add
 * link rows. Readers rebuild the objects with joins, and saveNode and readFleetNode recurse
 * through parent_id. Per-fleet settings are keyed by EdsClientApplication.getLastTag() plus the
 * fleet name, and single app settings values go through replaceRowByKey on app_settings. Many
 * operations run inside a transaction that is marked successful only after the last step.
 */
package pl.com.tt.android.edsclient.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import app.api.ReportField;
import app.api.ReportRequest;
import app.api.RequestConfig;
import app.provider2.AppSettingsProvider;
import app.core.AppConfig;
import app.model3.Contact;
import data.graphics.BookmarkedGraphicsUris;
import data.graphics.SourceGraphicUris;
import data.graphics.SourceGraphicWsUris;
import app.dashboard.mapper.KpiCursorMapper;
import app.dashboard.mapper.SensorCursorMapper;
import app.model.IdentifiedServerInfo;
import app.model.IndicatorHolder;
import app.model.PointTrendQuery;
import app.model.ServerGroup;
import app.model.ServerInfoRecord;
import app.model.TreeNode;
import app.model.MapSelectionPoint;
import app.model.WidgetDto;
import net.taltaren.NodeUris;
import app.provider.EventsWsUris;
import app.provider.PointUris;
import app.provider.SgUris;
import app.provider.TgUris;
import model.ArtdType;
import model.EventCategory;
import app.eds.provider.AbstractDatabaseProvider;
import app.eds.provider.ModelContentProvider;
import model.AggregationType;
import model.BroadcastType;
import app.report.AppUtils;
import app.report.ColorUtils2;
import dashboard.widgets.IndicatorFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.KpiNode;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.model.NodeTypesNode;
import pl.com.tt.android.edsclient.model.RangeNode;
import pl.com.tt.android.edsclient.model.StringTriple;

/**
 * Provider to operate on Model data
 *
 */
public final class ModelContentProviderImpl extends AbstractDatabaseProvider implements ModelContentProvider {

	/**
	 * Reads every show_quality_letter row, whatever its settings_id, into a name-to-flag map.
	 * Boolean.valueOf gives true only for the text "true" in any letter case, which matches the
	 * "true"/"false" strings saveSettings stores; "1" or a null column both become false. When a
	 * name occurs in several rows, the last row read wins.
	 */
	@Override
	public Map<String, Boolean> getFlagMap() {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			Map<String, Boolean> result;
			try (Cursor cursor = db.query("show_quality_letter", new String[] { "name", "show" },
					null, null, null, null, null)) {
				result = new HashMap<String, Boolean>(cursor.getCount());
				while (cursor.moveToNext()) {
					result.put(cursor.getString(cursor
							.getColumnIndex("name")), Boolean.valueOf(cursor.getString(cursor
									.getColumnIndex("show"))));
				}
			}
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the given value in app_settings.timestamp_model, the column getTimestamp reads back.
	 * Only this one column is passed to replaceRowByKey, together with the key column name "_id".
	 */
	@Override
	public void setSelectedFleetId(Long name) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("timestamp_model", name);
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Builds the whole node tree starting from the rows whose parent_id is NULL. Every recursive
	 * loadNodeTree call runs inside this one transaction and on the same database object.
	 */
	@Override
	public List<TreeNode> getItemList() {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			List<TreeNode> items = loadNodeTree(null, db);
			db.setTransactionSuccessful();
			return items;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records whether range `name` is shown for fleet `myLong` under the current account tag. The
	 * three key columns go into both the values and the selection, so the row that upsertRow
	 * matches or writes carries the same key. Show is stored as 1 or 0, which isRangeShown
	 * compares with 1.
	 */
	@Override
	public void setFlag(String name, boolean value, String myLong) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("account_name", EdsClientApplication.getLastTag());
		values.put("fleet_name", myLong);
		values.put("range_name", name);
		values.put("show_range", value ? 1 : 0);
		String selection = "account_name=? AND fleet_name=? AND range_name=?";
		upsertRow("node_range_settings", selection, new String[] { EdsClientApplication.getLastTag(), myLong,
				name }, values, db);
	}

	/**
	 * Returns the download mode that saveDownloadMode stored as a BroadcastType ordinal for this
	 * account tag and fleet. Example: a stored "1" gives BroadcastType.values()[1]. With no row
	 * the mode stays 0, the first BroadcastType constant.
	 */
	@Override
	public BroadcastType getFilter(String string) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		try (Cursor cursor = db.query("node_settings", new String[] { "download_mode" },
				"account_name=? AND fleet_name=?",
				new String[] { EdsClientApplication.getLastTag(), string }, null, null, null, null)) {
			int mode = 0;
			if (cursor.moveToFirst()) {
				mode = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("download_mode")));
			}
			// Text that is not a number makes parseInt throw NumberFormatException, and an ordinal
			// past the end of the enum makes this index throw ArrayIndexOutOfBoundsException.
			return BroadcastType.values()[mode];
		}
	}

	/**
	 * Lists the ranges stored for map index groupPosition; saveRange writes one range row per map
	 * index. Each matching name is handed to readRange, which loads the range with its tags; a
	 * null from readRange is left out of the list.
	 */
	@Override
	public List<RangeNode> getRanges(int groupPosition) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			String[] projection = new String[] { "range_name" };
			String selection = "map_index = ?";
			String[] selectionArgs = new String[] { String.valueOf(groupPosition) };
			List<RangeNode> result = new LinkedList<RangeNode>();
			try (Cursor cursor = db.query("range", projection, selection, selectionArgs, null, null, null)) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("range_name"));
					// readRange opens its own transaction on the helper's database, nested inside
					// this one. It looks the range up by name alone, so when a name has rows for
					// several map indexes it reads whichever row its query returns first.
					final RangeNode node = readRange(name);
					if (node != null) {
						result.add(node);
					}
				}
			}
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Maps each requested iess to the range_tag prefix reached through its point, node_tag and tag
	 * rows. The IN list produced by AppUtils.formatSqlList is joined into the SQL text, so no
	 * selection arguments are passed to rawQuery.
	 */
	@Override
	public Map<String, String> getValuesFor(Set<String> iessNames) {
		String sql = "SELECT rt.prefix, p.iess " //
				+ "FROM range_tag rt " //
				+ "JOIN tag t ON t._id=rt.tag_id " //
				+ "JOIN node_tag nt ON nt.tag_id=t._id " //
				+ "JOIN point p ON p._id=nt.point_id " //
				+ "WHERE p.iess IN " + AppUtils.formatSqlList(iessNames, true);
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			Map<String, String> values = new HashMap<String, String>(cursor.getCount());
			while (cursor.moveToNext()) {
				String string = cursor.getString(cursor.getColumnIndex("prefix"));
				String string2 = cursor.getString(cursor.getColumnIndex("iess"));
				// The map is keyed by iess with the prefix as value, so an iess that reaches
				// several prefixes keeps only the last row read.
				values.put(string2, string);
			}
			return values;
		}
	}

	/**
	 * Empties tg and the five tables that link to it, inside one transaction, then signals
	 * TgUris.tgUri. The link tables are emptied before tg itself.
	 */
	@Override
	public void clearCache() {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("point_tg", null, null);
			db.delete("node_tg", null, null);
			db.delete("node_tg_alarm", null, null);
			db.delete("node_tg_summary", null, null);
			db.delete("map_selection_tg", null, null);
			db.delete("tg", null, null);
			db.setTransactionSuccessful();
			notifyChangeObserver(TgUris.tgUri, null, false);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rebuilds the ModelSettingsNode that saveSettings writes. The scalars come from the first
	 * settings row; the map-selection points and tg numbers, both time-range lists, the
	 * details-function files and the quality-letter flags come from their own tables. Integer
	 * flags become booleans by comparing with 1, matching the 1/0 that saveSettings derives with
	 * compareTo(false). All of these queries run in one transaction.
	 */
	@Override
	public ModelSettingsNode getModelSettings() {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			ModelSettingsNode result = new ModelSettingsNode();
			// historicalId holds the _id of the settings row that was read. It stays -1 when
			// settings is empty, and the quality-letter query at the end then filters on
			// settings_id "-1".
			long historicalId = -1;
			try (Cursor cursor = db.query("settings", null, null, null, null, null, null)) {
				if (cursor.moveToFirst()) {
					result.setIsHistoricalModeAllowed(cursor.getInt(cursor
							.getColumnIndex("historical_mode_allowed")) == 1);
					result.setGfxSrvAvailable(cursor
							.getInt(cursor.getColumnIndex("gfx_available")) == 1);
					result.setIsKPIModeAllowed(cursor.getInt(cursor
							.getColumnIndex("kpi_mode_allowed")) == 1);
					result.setGfxSrvRefreshInterval(cursor
							.getInt(cursor.getColumnIndex("gfx_refresh_time")));
					result.setInitLevel(cursor.getInt(cursor
							.getColumnIndex("init_level")));
					result.setIntervalDefault(cursor.getInt(cursor
							.getColumnIndex("interval_default")));
					result.setIntervalDetailsHistorical(cursor.getInt(cursor
							.getColumnIndex("interval_historical")));
					result.setIntervalTrendOnLine(cursor.getInt(cursor
							.getColumnIndex("interval_trend_online")));
					result.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					historicalId = cursor.getLong(cursor
							.getColumnIndex("_id"));
				}
			}
			{
				// Map-selection points are read for every settings row, with no filter on
				// historicalId. Each becomes a StringTriple of prefix, unit and iess, the order
				// saveSettings reads with getFirst, getSecond and getThird.
				String query = "SELECT msp.prefix, msp.unit, p.iess " //
						+ "FROM map_selection_point msp " //
						+ "JOIN point p ON msp.point_id=p._id";
				try (Cursor cursor = db.rawQuery(query, null)) {
					List<StringTriple> items = new ArrayList<StringTriple>(cursor.getCount());
					while (cursor.moveToNext()) {
						String first = cursor.getString(cursor.getColumnIndex("prefix"));
						String second = cursor.getString(cursor.getColumnIndex("unit"));
						String triThird = cursor.getString(cursor.getColumnIndex("iess"));
						items.add(new StringTriple(first, second, triThird));
					}
					result.setMapSelectionPoints(items);
				}
			}
			{
				// Map selection tg
				try (Cursor cursor = db.query("map_selection_tg", null, null, null,
						null, null, null)) {
					List<Integer> result2 = new ArrayList<Integer>(cursor.getCount());
					while (cursor.moveToNext()) {
						// map_selection_tg holds the _id of a tg row, not the tg number, so each
						// link is resolved with a second query on tg. Example: a link with tg_id
						// 5, pointing at the tg row with _id 5 and tg 120, adds 120. A link whose
						// tg row is missing adds nothing.
						String query = "_id= ?";
						String[] selectionArgs = new String[] { cursor.getString(cursor.getColumnIndex("tg_id")) };
						try (Cursor tregIdCursor = db.query("tg", null, query, selectionArgs, null,
								null, null)) {
							if (tregIdCursor.moveToFirst()) {
								result2.add(tregIdCursor.getInt(tregIdCursor.getColumnIndex("tg")));
							}
						}
					}
					result.setMapSelectionTg(result2);
				}
			}
			{
				// Range details
				// Historical
				try (Cursor cursor = db.query("time_range_details_historical", null, null,
						null, null, null, null)) {
					// Both time-range lists read every row of their table as longs, in the order
					// the query returns them, whatever their settings_id.
					List<Long> values = new ArrayList<Long>(cursor.getCount());
					while (cursor.moveToNext()) {
						values.add(cursor.getLong(cursor
								.getColumnIndex("range")));
					}
					result.setTimeRangesDetailsHistorical(values);
				}
				// On line
				try (Cursor cursor = db.query("time_range_trend_online", null, null,
						null, null, null, null)) {
					List<Long> values = new ArrayList<Long>(cursor.getCount());
					while (cursor.moveToNext()) {
						values.add(cursor.getLong(cursor
								.getColumnIndex("range")));
					}
					result.setTimeRangesTrendOnLine(values);
				}
			}
			{
				// Details functions
				try (Cursor cursor = db.query("details_function", null, null, null, null,
						null, null)) {
					// Details functions are the file names of all details_function rows;
					// getNameList reads the same column.
					List<String> result2 = new ArrayList<String>(cursor.getCount());
					while (cursor.moveToNext()) {
						result2.add(cursor.getString(cursor
								.getColumnIndex("file")));
					}
					result.setDetailsViewFunctions(result2);
				}
			}
			{
				// Show quality letter
				final String selection = "settings_id = ?";
				// Unlike getFlagMap, this query keeps only the quality letters of the settings row
				// read above.
				final String[] selectionArgs = new String[] { String.valueOf(historicalId) };
				try (Cursor cursor = db.query("show_quality_letter", new String[] { "name", "show" },
						selection, selectionArgs, null, null, null)) {
					Map<String, Boolean> map = new HashMap<String, Boolean>(cursor.getCount());
					while (cursor.moveToNext()) {
						map.put(cursor.getString(cursor.getColumnIndex("name")),
								Boolean.valueOf(cursor.getString(cursor.getColumnIndex("show"))));
					}
					result.setShowQualityLetter(map);
				}
			}
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Lists one server's source_graphic_ws rows sorted by source_ws_name. file_ws_name goes to
	 * url, graphics_ws_name to path and source_ws_name to name, the same mapping that appendItems
	 * writes.
	 */
	@Override
	public List<IdentifiedServerInfo> getItemsFor(long graphicsServerId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			String selection = "server_id=?";
			String[] selectionArgs = new String[] { String.valueOf(graphicsServerId) };
			String sortOrder = "source_ws_name";
			try (Cursor cursor = db.query("source_graphic_ws", null, selection, selectionArgs, null, null,
					sortOrder)) {
				List<IdentifiedServerInfo> sourceInfo = new ArrayList<IdentifiedServerInfo>(cursor.getCount());
				while (cursor.moveToNext()) {
					IdentifiedServerInfo info = new IdentifiedServerInfo();
					info.setUrl(cursor.getString(cursor
							.getColumnIndex("file_ws_name")));
					info.setPath(cursor.getString(cursor
							.getColumnIndex("graphics_ws_name")));
					info.setName(cursor.getString(cursor
							.getColumnIndex("source_ws_name")));
					sourceInfo.add(info);
				}
				db.setTransactionSuccessful();
				return sourceInfo;
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes each ReportField to sg, keyed by its sg_id. The values object and the one-slot
	 * selectionArgs are reused, and both are cleared or overwritten at the start of each pass. One
	 * SgUris.sgUri notification follows the whole batch.
	 */
	@Override
	public void saveEntries(List<ReportField> sources, boolean userSource) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			final String selection = "sg_id=?";
			final String[] selectionArgs = new String[1];
			ContentValues values = new ContentValues();
			for (ReportField field : sources) {
				values.clear();
				values.put("sg_id", field.getId());
				values.put("sg_name", field.getName());
				// user_sg is only put when userSource is true, so calls with false leave that
				// column out of the written values.
				if (userSource) {
					values.put("user_sg", 1);
				}
				selectionArgs[0] = Integer.toString(field.getId());
				upsertRow("sg", selection, selectionArgs, values, db);
			}
			db.setTransactionSuccessful();
			notifyChangeObserver(SgUris.sgUri, null, false);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the same historical time for each listed fleet under the current account tag, one
	 * upsertRow call per fleet; this method opens no transaction around them. findIdByName reads
	 * the value back.
	 */
	@Override
	public void saveHistoricalTime(Integer defaultTimeDetailsHistorical, String[] fleetIds) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		for (String fleetId : fleetIds) {
			ContentValues values = new ContentValues();
			values.put("account_name", EdsClientApplication.getLastTag());
			values.put("fleet_name", fleetId);
			values.put("historical_time", defaultTimeDetailsHistorical);
			final String selection = "account_name=? AND fleet_name=?";
			final String[] selectionArgs = { EdsClientApplication.getLastTag(), fleetId };
			upsertRow("node_settings", selection, selectionArgs, values, db);
		}
	}

	/**
	 * Reads app_settings.show_graphic_active_area, which setDirty writes.
	 */
	@Override
	public Boolean isEnabled() {
		return readBooleanValue("app_settings", "show_graphic_active_area");
	}

	/**
	 * Deletes the events_ws rows one server downloaded in the given mode. The match is on the
	 * downloaded_in_mode ordinal that appendItemsFor (LIVE) and saveBatch (HISTORICAL) put on
	 * every row. No observer is notified.
	 */
	@Override
	public void updateFilter(BroadcastType mode, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		String selection = "downloaded_in_mode=? AND server_id=?";
		String[] selectionArgs = { String.valueOf(mode.ordinal()), String.valueOf(selectedServerId) };
		db.beginTransaction();
		try {
			db.delete("events_ws", selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes showkpi as 1 or 0 for each listed fleet under the current account tag; hasKey
	 * compares the stored text with "1". NodeUris.showKpiUri is notified once after the loop, even
	 * when tags is empty.
	 */
	@Override
	public void setFlags(String[] tags, Boolean b) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		for (String string : tags) {
			ContentValues values = new ContentValues();
			values.put("account_name", EdsClientApplication.getLastTag());
			values.put("fleet_name", string);
			values.put("showkpi", b ? 1 : 0);
			final String selection = "account_name=? AND fleet_name=?";
			final String[] selectionArgs = { EdsClientApplication.getLastTag(), string };
			upsertRow("node_settings", selection, selectionArgs, values, db);
		}
		notifyChangeObserver(NodeUris.showKpiUri, null, false);
	}

	/**
	 * Inserts one events_ws row per ReportRequest in a single transaction. insertOrThrow lets any
	 * insert error escape, so endTransaction rolls back every row of the batch. The notification
	 * after the finally block runs only when no exception escaped.
	 */
	@Override
	public void appendItemsFor(List<ReportRequest> events, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (ReportRequest event : events) {
				values.clear();
				values.put("server_id", selectedServerId);
				values.put("background", event.getBackground());
				values.put("foreground", event.getForeground());
				values.put("ap", event.getAp());
				// ts takes the offset of getAt() here, while saveBatch takes the offset of
				// getTs().
				values.put("ts", event.getAt().getOffset());
				values.put("iess", event.getPointId().getIess());
				values.put("st", event.getSt());
				// Every row from this method gets the alarm category code and the LIVE mode
				// ordinal; updateFilter and getFilterCursor select on that ordinal.
				values.put("type", EventCategory
						.toCode(EventCategory
								.fromName(EventCategory.EVENT_CATEGORY_ALARM
										.toString())));
				// rt stores the point type ordinal here, while saveItemsFor stores the point type
				// name in point.rt.
				values.put("rt", event.getPointType().ordinal());
				values.put("ar", event.getAr().toString());
				values.put("downloaded_in_mode", BroadcastType.LIVE.ordinal());
				values.put("df", event.getDf());
				values.put("ll", event.getLl());
				values.put("hl", event.getHl());
				values.put("desc", event.getDesc());
				// Analog and double points put their value in floatValue; binary, int64 and packed
				// points put it in intValue; any other point type stores neither column. Example:
				// a POINT_TYPE_DOUBLE event writes getValue().getDouble() to floatValue.
				switch (event.getPointType()) {
				case POINT_TYPE_ANALOG:
					values.put("floatValue", event.getValue().getValue());
					break;
				case POINT_TYPE_DOUBLE:
					values.put("floatValue", event.getValue().getDouble());
					break;
				case POINT_TYPE_BINARY:
					values.put("intValue", event.getValue().getBool());
					break;
				case POINT_TYPE_INT64:
					values.put("intValue", event.getValue().getLongK());
					break;
				case POINT_TYPE_PACKED:
					values.put("intValue", event.getValue().getLongL());
					break;
				default:
					break;
				}
				db.insertOrThrow("events_ws", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChangeObserver(EventsWsUris.eventsWsUri, null, false);
	}

	/**
	 * Reads showkpi for the current account tag and fleet o. The result is true only when the
	 * stored text is exactly "1", as setFlags writes, so a missing row gives false.
	 */
	@Override
	public Boolean hasKey(String o) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		String selection = "account_name=? AND fleet_name=?";
		String[] selectionArgs = { EdsClientApplication.getLastTag(), o };
		try (Cursor cursor = db.query("node_settings", new String[] { "showkpi" },
				selection, selectionArgs, null, null, null, null)) {
			boolean result = false;
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("showkpi")).equals("1");
			}
			return result;
		}
	}

	/**
	 * Writes app_settings.user_name, which getCurrentName reads, then notifies
	 * AppSettingsProvider.appSettingsUri.
	 */
	@Override
	public void removeKey(String userName) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		replaceRowByKey("app_settings", "_id", values, db);
		notifyChangeObserver(AppSettingsProvider.appSettingsUri, null, false);
	}

	/**
	 * Stores the constant's name(), which getCurrentNode turns back with valueOf. Renaming a
	 * constant stops rows written under the old name from being read.
	 */
	@Override
	public void saveNode(AggregationType downloadFunction) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_function_type", downloadFunction.name());
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Returns every point.iess through readStringList.
	 */
	@Override
	public List<String> getAllKeys() {
		return readStringList("point", "iess");
	}

	/**
	 * Joins kpi to point on point_id, so only kpi rows tied to a point are returned, such as the
	 * copies made by copyKpiForPoint. KpiCursorMapper builds each IndicatorHolder from the joined
	 * row, and the map is keyed by iess, so a later row for the same iess replaces an earlier one.
	 */
	@Override
	public Map<String, IndicatorHolder> getPropertiesFor(Set<String> iessNames) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		String query = "SELECT * FROM kpi k " //
				+ "JOIN point p ON p._id=k.point_id " //
				+ "WHERE p.iess IN " + AppUtils.formatSqlList(iessNames, true);
		try (Cursor cursor = db.rawQuery(query, null)) {
			Map<String, IndicatorHolder> properties = new HashMap<String, IndicatorHolder>(cursor.getCount());
			while (cursor.moveToNext()) {
				properties.put(cursor.getString(cursor
						.getColumnIndex("iess")),
						KpiCursorMapper.fromCursor(cursor));
			}
			return properties;
		}
	}

	/**
	 * Turns each key and value of the SparseArray into a tg row holding the number, the label and
	 * the server, all in one transaction. The lookup matches tg number and server together, while
	 * saveTg and savePointTgLinks look tg up by number alone.
	 */
	@Override
	public void saveLabels(SparseArray<String> sparseArray, long sourceServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			final String[] projection = { "_id" };
			final String selection = "tg = ? AND server_id = ?";
			final String[] selectionArgs = new String[2];
			// SparseArray keeps its keys in ascending order, so keyAt and valueAt walk the pairs
			// sorted by tg number.
			for (int i = 0; i < sparseArray.size(); i++) {
				values.clear();
				int savedDg = sparseArray.keyAt(i);
				String savedLabel = sparseArray.valueAt(i);
				values.put("tg", savedDg);
				values.put("tg_name", savedLabel);
				values.put("server_id", sourceServerId);
				selectionArgs[0] = String.valueOf(savedDg);
				selectionArgs[1] = String.valueOf(sourceServerId);
				updateOrInsertId("tg", selection, projection, selectionArgs, values, "_id", db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads app_settings.user_name, which removeKey writes.
	 */
	@Override
	public String getCurrentName() {
		return readStringValue("app_settings", "user_name");
	}

	/**
	 * Reads app_settings.timestamp_graphics, which deleteOlderThan writes.
	 */
	@Override
	public Long getLastUpdate() {
		return readLongValue("app_settings", "timestamp_graphics");
	}

	/**
	 * Reads app_settings.show_kpi; no method shown here writes that column.
	 */
	@Override
	public Boolean isReady() {
		return readBooleanValue("app_settings", "show_kpi");
	}

	/**
	 * Reads app_settings.timestamp_model, which setSelectedFleetId writes.
	 */
	@Override
	public Long getTimestamp() {
		return readLongValue("app_settings", "timestamp_model");
	}

	/**
	 * Inserts historical events in one transaction, marking each with the HISTORICAL ordinal so
	 * that updateFilter and getFilterCursor can tell them from live rows. Both value columns are
	 * copied straight from the config, whatever its type. An insert error rolls back the whole
	 * batch and skips the notification.
	 */
	@Override
	public void saveBatch(List<RequestConfig> events, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (RequestConfig event : events) {
				values.clear();
				values.put("server_id", selectedServerId);
				values.put("background", event.getBackground());
				values.put("foreground", event.getForeground());
				// The iess of the point id is used when present; otherwise the config's own iess
				// is stored.
				if (event.getPointId().getIess() != null) {
					values.put("iess", event.getPointId().getIess());
				} else {
					values.put("iess", event.getIess());
				}
				values.put("ap", event.getAp());
				values.put("ts", event.getTs().getOffset());
				values.put("type", event.getType().getCode());
				values.put("category", event.getCategory().name());
				values.put("st", event.getSt());
				values.put("downloaded_in_mode", BroadcastType.HISTORICAL.ordinal());
				values.put("intValue", event.getIntValue());
				values.put("floatValue", event.getFloatValue());
				db.insertOrThrow("events_ws", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChangeObserver(EventsWsUris.eventsWsUri, null, false);
	}

	/**
	 * Builds a FleetNode from the current row of nodeCursor and, through loadChildNodes, from
	 * every descendant row. The cursor must sit on a node row that includes _id and type_id. All
	 * nested queries use the db passed in, so a caller's transaction covers the whole subtree.
	 */
	public final FleetNode readFleetNode(Cursor nodeCursor, SQLiteDatabase db) {
		FleetNode node = new FleetNode();
		node.setName(nodeCursor.getString(nodeCursor
				.getColumnIndex("node_name")));
		node.setMapIcon(nodeCursor.getString(nodeCursor
				.getColumnIndex("map_icon")));
		node.setMapBackground(nodeCursor.getString(nodeCursor
				.getColumnIndex("map_background")));
		node.setTooltipRelation(nodeCursor.getString(nodeCursor
				.getColumnIndex("node_tooltip_relation")));
		node.setLevel(nodeCursor.getInt(nodeCursor.getColumnIndex("level")));
		String locationX = nodeCursor.getString(nodeCursor
				.getColumnIndex("location_x"));
		String locationY = nodeCursor.getString(nodeCursor
				.getColumnIndex("location_y"));
		// The location is set only when both columns are non-null; text that is not a number makes
		// parseFloat throw NumberFormatException. saveNode writes these columns only for a
		// two-entry location.
		if (locationX != null && locationY != null) {
			node.setLocation(new Float[] { Float.parseFloat(locationX),
					Float.parseFloat(locationY) });
		}
		String defaultSelection = "_id= ?";
		long nodeId = nodeCursor.getLong(nodeCursor
				.getColumnIndex("_id"));
		String typeId = nodeCursor.getString(nodeCursor
				.getColumnIndex("type_id"));
		// Type name and description are both read from the type row whose _id is the node's
		// type_id; with a null type_id both stay unset.
		if (typeId != null) {
			final String[] selectionArgs = new String[] { typeId };
			node.setType(readStringFrom("type", "type_name", defaultSelection,
					selectionArgs, db));
			node.setCaption(readStringFrom("type", "type_description", defaultSelection,
					selectionArgs, db));
		}
		// Source graphics
		node.setGraphicsSources(loadSourceGraphics(nodeId, db));
		node.setTags(loadNodeTags(nodeId, db));
		// Tg, alarm tg and summary tg
		final String tgIdColumn = "tg_id";
		// Each list holds tg numbers, not tg row ids, because loadNodeTgIds selects t.tg; saveNode
		// turns the numbers back into row ids through saveTg.
		node.setTg(loadNodeTgIds(nodeId, "node_tg", tgIdColumn, "node_id", db));
		node.setTgAlarm(loadNodeTgIds(nodeId, "node_tg_alarm", tgIdColumn, "node_id", db));
		node.setSummaryTg(loadNodeTgIds(nodeId, "node_tg_summary", tgIdColumn, "node_id", db));
		// Summary
		node.setSummaryNodes(loadNodeSummary(nodeId, db));
		// Children
		List<FleetNode> children = loadChildNodes(nodeId, db);
		// Children are built before the back-reference is set, so each child's parent is assigned
		// only after its own subtree is complete.
		for (FleetNode child : children) {
			child.setParent(node);
		}
		node.setChildren(children);
		return node;
	}

	/**
	 * For each tag name, collects the type_tag rows of that tag that are linked to this node
	 * through node_tag, as a Section labelled with the name. Names with no rows get no map entry.
	 * Each Item takes color as value, msg as key and the value column as weight. Slot 1 of
	 * selectionArgs keeps the node id while slot 0 changes per name.
	 */
	public final Map<String, WidgetDto.Section> loadTypeTags(long nodeId, Set<String> names, SQLiteDatabase db) {
		Map<String, WidgetDto.Section> map = new HashMap<String, WidgetDto.Section>();
		String[] selectionArgs = new String[2];
		selectionArgs[1] = String.valueOf(nodeId);
		for (String name : names) {
			selectionArgs[0] = name;
			String query = "SELECT tt.value, tt.color, tt.msg " //
					+ "FROM type_tag tt " //
					+ "JOIN tag t ON tt.tag_id=t._id " //
					+ "JOIN node_tag nt ON t._id=nt.tag_id " //
					+ "WHERE t.tag=? AND nt.node_id=?";
			try (Cursor cursor = db.rawQuery(query, selectionArgs)) {
				if (cursor.getCount() != 0) {
					final WidgetDto.Section tag = new WidgetDto.Section();
					tag.acceptLabel(name);
					List<WidgetDto.Item> rows = new ArrayList<WidgetDto.Item>(cursor.getCount());
					while (cursor.moveToNext()) {
						final WidgetDto.Item row = new WidgetDto.Item();
						row.setValue(cursor.getString(cursor.getColumnIndex("color")));
						row.setKey(cursor.getString(cursor.getColumnIndex("msg")));
						row.setWeight(cursor.getInt(cursor.getColumnIndex("value")));
						rows.add(row);
					}
					tag.setItems(rows);
					map.put(name, tag);
				}
			}
		}
		return map;
	}

	/**
	 * Writes the mode ordinal for each listed fleet under the current account tag; getFilter reads
	 * it back. The notification sits inside the loop, so it fires once per fleet and not at all
	 * for an empty array.
	 */
	@Override
	public void saveDownloadMode(BroadcastType mode, String[] selectedFleets) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		for (String elem : selectedFleets) {
			ContentValues values = new ContentValues();
			values.put("account_name", EdsClientApplication.getLastTag());
			values.put("fleet_name", elem);
			values.put("download_mode", mode.ordinal());
			final String selection = "account_name=? AND fleet_name=?";
			final String[] selectionArgs = { EdsClientApplication.getLastTag(), elem };
			upsertRow("node_settings", selection, selectionArgs, values, db);
			notifyChangeObserver(AppSettingsProvider.showKpiUri, null, false);
		}
	}

	/**
	 * Builds a WidgetDto for the node named s. It holds the level as position, type_name as title,
	 * the tg numbers from node_tg and node_tg_alarm, the node's tags and their sections, the child
	 * count, the first child name, the type's ranges and the showkpi flag. The inner join with
	 * type means a node without a type row gives null.
	 */
	@Override
	public WidgetDto findRecord(String s) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			String query = "SELECT n._id, n.level, n.node_name, n.parent_id, n.type_id, t.type_name " //
					+ "FROM node n " //
					+ "JOIN type t ON n.type_id=t._id " //
					+ "WHERE n.node_name=?";
			WidgetDto dto = null;
			try (Cursor cursor = db.rawQuery(query, new String[] { s })) {
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					dto = new WidgetDto();
					dto.setId(s);
					dto.setPosition(cursor.getInt(cursor.getColumnIndex("level")));
					dto.setTitle(cursor.getString(cursor.getColumnIndex("type_name")));
					dto.setPrimaryIds(loadNodeTgIds(id, "node_tg", "tg_id", "node_id", db));
					dto.setSecondaryIds(loadNodeTgIds(id, "node_tg_alarm", "tg_id", "node_id",
							db));
					// getFilter looks up node_settings for the current account tag, with the node
					// name s used as the fleet name.
					dto.setLayout(getFilter(s));
					dto.setLabels(loadNodeTags(id, db));
					dto.setSections(loadTypeTags(id, dto.getLabels().keySet(), db));
					final String selection = "parent_id= ?";
					String[] projection = new String[] { "node_name" };
					String[] selectionArgs = new String[] { String.valueOf(id) };
					try (Cursor leafCursor = db.query("node", projection, selection, selectionArgs, null,
							null, "node_name")) {
						// Children are sorted by node_name, so the count covers them all and the
						// label is the alphabetically first child name.
						dto.setCount(leafCursor.getCount());
						if (leafCursor.moveToFirst()) {
							dto.setLabel(leafCursor.getString(leafCursor
									.getColumnIndex("node_name")));
						}
					}
					// loadRangesForType is skipped when type_name is NULL. Each range's shown flag
					// is checked against the node name held in dto.getId().
					if (dto.getTitle() != null) {
						dto.setItems(loadRangesForType(dto.getTitle(), db, dto.getId()));
					}
					dto.setEnabled(hasKey(s));
				}
			}
			db.setTransactionSuccessful();
			return dto;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads the nodes under parent `id`, or the roots when id is null, and recurses into each one
	 * with its _id. Each TreeNode carries the level column as its id and node_name as its label;
	 * _id is used only to fetch the children.
	 */
	public final List<TreeNode> loadNodeTree(Long id, SQLiteDatabase db) {
		String query;
		String[] selectionArgs;
		// A NULL parent needs "IS NULL", because in SQL a comparison with NULL is never true and
		// "parent_id=?" would match no root.
		if (id == null) {
			query = "SELECT _id, node_name, level FROM node WHERE parent_id IS NULL";
			selectionArgs = null;
		} else {
			query = "SELECT _id, node_name, level FROM node WHERE parent_id=?";
			selectionArgs = new String[] { Long.toString(id) };
		}
		try (Cursor cursor = db.rawQuery(query, selectionArgs)) {
			List<TreeNode> items = new ArrayList<TreeNode>(cursor.getCount());
			while (cursor.moveToNext()) {
				TreeNode item = new TreeNode();
				item.setId(cursor.getInt(cursor.getColumnIndex("level")));
				item.setLabel(cursor.getString(cursor.getColumnIndex("node_name")));
				long nodeId = cursor.getLong(cursor.getColumnIndex("_id"));
				item.setChildren(loadNodeTree(nodeId, db));
				items.add(item);
			}
			return items;
		}
	}

	/**
	 * Removes a bookmark by deleting the bookmarked_graphics_table rows that match account,
	 * server, source name and url, the key that saveKpiRange upserts on. The path is not part of
	 * the key.
	 */
	@Override
	public void saveRange(ServerInfoRecord sgInfo, long account, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			String selection = "account_id=? AND server_id=? AND source_ws_name=? AND file_ws_name=?";
			String[] selectionArgs = { String.valueOf(account), String.valueOf(selectedServerId),
					sgInfo.getName(), sgInfo.getUrl() };
			db.delete("bookmarked_graphics_table", selection, selectionArgs);
			db.setTransactionSuccessful();
			notifyChangeObserver(BookmarkedGraphicsUris.CONTENT_URI, null, false);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Loads the named points of one server with no tg filter.
	 */
	@Override
	public Map<String, ReportRequest> getItemsByKeys(Set<String> iessNames, long selectedServerId) {
		return loadPoints(null, iessNames, selectedServerId);
	}

	/**
	 * Lists the source_graphic rows linked to a node through node_source, skipping rows without a
	 * file or graphic name. file_name goes to url, graphic_name to path and source_name to name,
	 * the reverse of the arguments saveNode passes to saveSourceGraphic.
	 */
	public final List<IdentifiedServerInfo> loadSourceGraphics(long sgId, SQLiteDatabase db) {
		String query = "SELECT * FROM source_graphic sg " //
				+ "JOIN node_source nsg ON nsg.source_id=sg._id " //
				+ "WHERE file_name IS NOT NULL AND graphic_name IS NOT NULL AND nsg.node_id=?";
		try (Cursor cursor = db.rawQuery(query, new String[] { Long.toString(sgId) })) {
			List<IdentifiedServerInfo> sgList = new ArrayList<IdentifiedServerInfo>(
					cursor.getCount());
			while (cursor.moveToNext()) {
				IdentifiedServerInfo si = new IdentifiedServerInfo();
				si.setUrl(cursor.getString(cursor
						.getColumnIndex("file_name")));
				si.setPath(cursor.getString(cursor
						.getColumnIndex("graphic_name")));
				si.setName(cursor.getString(cursor
						.getColumnIndex("source_name")));
				sgList.add(si);
			}
			return sgList;
		}
	}

	/**
	 * Returns the nodes whose parent_id is id, each fully built by readFleetNode, which calls back
	 * here for its own children. A null id returns Collections.emptyList(), which cannot be
	 * modified.
	 */
	public final List<FleetNode> loadChildNodes(Long id, SQLiteDatabase db) {
		// No children for top level node
		if (id == null) {
			return Collections.emptyList();
		}
		final String selection = "parent_id= ?";
		final String[] selectionArgs = new String[] { Long.toString(id) };
		try (Cursor cursor = db.query("node", null, selection, selectionArgs, null, null, null)) {
			List<FleetNode> result = new ArrayList<FleetNode>(cursor.getCount());
			while (cursor.moveToNext()) {
				result.add(readFleetNode(cursor, db));
			}
			return result;
		}
	}

	/**
	 * With a null name, wraps every root node in a new, unsaved FleetNode that only serves as a
	 * container, matching saveFleet, which stores only the children of the root it is given. With
	 * a name, returns the first node row with that node_name, or null when there is none.
	 */
	@Override
	public FleetNode getFleet(String modelNode) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		FleetNode result;
		try {
			db.beginTransaction();
			// Let's start from root node
			if (modelNode == null) {
				FleetNode dummyNode = new FleetNode();
				// Find all nodes with parent == null
				try (Cursor cursor = db.query("node", null, "parent_id IS NULL", null, null, null, null)) {
					while (cursor.moveToNext()) {
						FleetNode childNode = readFleetNode(cursor, db);
						dummyNode.addChild(childNode);
					}
				}
				result = dummyNode;
			} else {
				final String selection = "node_name= ?";
				final String[] selectionArgs = new String[] { modelNode };
				try (Cursor cursor = db.query("node", null, selection, selectionArgs, null, null, null)) {
					result = cursor.moveToFirst() ? readFleetNode(cursor, db) : null;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Reads the point rows of one server that have at least one point_tg link, optionally narrowed
	 * to the tg numbers in alarm and the iess values in iess. Each point is returned keyed by iess
	 * with its tg and sg numbers attached. The read runs under beginTransactionNonExclusive.
	 */
	public final HashMap<String, ReportRequest> loadPoints(Set<Integer> alarm, Set<String> iess, long mSourceServerId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransactionNonExclusive();
		try {
			// Positional arguments for MessageFormat: {0} to {42} are point columns, {43} to {45}
			// the three tables, {46} to {49} the join columns, {50} and {51} two more point
			// columns, {52} server_id and {53} the server id. The id is already a String, so
			// MessageFormat does not apply locale number formatting such as turning 1234 into
			// "1,234".
			Object[] columns = { "ap", "ar", "ard", "artd", "at", "atss", "aux", "av", "background", "bb", "bv",
					"dard", "dav", "dbb", "ddp", "desc", "df", "dhl", "dll", "dp", "dtb", "dun", "foreground", "hl",
					"idcs", "iess", "ipv", "ll", "pv", "quality", "rd", "rt", "sd", "sid", "st", "tb", "ts",
					"tss", "un", "xst1", "xst2", "xst3", "zd", "point", "tg", "point_tg", "_id", "point_id",
					"tg_id", "_id", "current_ts", "bv", "server_id", String.valueOf(mSourceServerId) };
			// Example with server 7: the tail reads "FROM point p, tg tg, point_tg ptg WHERE p._id
			// = ptg.point_id AND ptg.tg_id = tg._id AND p.server_id = 7". No tg column is
			// selected, so DISTINCT collapses the repeated rows a point gets from several tg
			// links.
			String query = MessageFormat
					.format("SELECT DISTINCT p.{0}, p.{1}, p.{2}, p.{3}, p.{4}, p.{5}, p.{6}, p.{7}, p.{8}, p.{9}, p.{10}, p.{11}, p.{12}, p.{13}, p.{14}, p.{15}, p.{16}, p.{17}, p.{18}, p.{19}, p.{20}, p.{21}, p.{22}, p.{23}, p.{24}, p.{25}, p.{26}, p.{27}, p.{28}, p.{29}, p.{30}, p.{31}, p.{32}, p.{33}, p.{34}, p.{35}, p.{36}, p.{37}, p.{38}, p.{39}, p.{40}, p.{41}, p.{42}, p.{50}, p.{51} "
							+
							"FROM {43} p, {44} tg, {45} ptg WHERE p.{46} = ptg.{47} AND ptg.{48} = tg.{49} AND p.{52} = {53}",
							columns);
			// A null set adds no condition; each non-null set adds an IN clause built by
			// AppUtils.formatSqlList into the SQL text.
			if (alarm != null) {
				query += " AND tg.tg in " + AppUtils.formatSqlList(alarm, false);
			}
			if (iess != null) {
				query += " AND p.iess in " + AppUtils.formatSqlList(iess, true);
			}
			query += ";";
			HashMap<String, ReportRequest> points = new HashMap<String, ReportRequest>();
			try (Cursor cursor = db.rawQuery(query, null)) {
				// The map created above is replaced here with one sized to the row count.
				points = new HashMap<String, ReportRequest>(cursor.getCount());
				while (cursor.moveToNext()) {
					ReportRequest alarmEvent = SensorCursorMapper
							.fromCursor(cursor);
					String[] iessArgs = new String[] { alarmEvent.getPointId().getIess() };
					// Resolves to "select x.tg from point p, tg x, point_tg y where p.iess = ? and
					// p._id = y.point_id and y.tg_id = x._id;", listing every tg number linked to
					// the point with that iess. Only the iess is bound.
					String tgQuery = MessageFormat.format(
							"select x.{0} from {1} p, {2} x, {3} y where p.{4} = {5} and p.{6} = y.{7} and y.{8} = x.{9};",
							"tg", "point", "tg", "point_tg", "iess", "?",
							"_id", "point_id", "tg_id", "_id");
					try (Cursor tgCursor = db.rawQuery(tgQuery, iessArgs)) {
						Integer[] tg = new Integer[tgCursor.getCount()];
						int i = 0;
						while (tgCursor.moveToNext()) {
							tg[i] = tgCursor.getInt(tgCursor
									.getColumnIndex("tg"));
							i++;
						}
						alarmEvent.setTg(tg);
					}
					// point_sg.sg_id holds the _id of the sg row (see savePointSgLinks), so the
					// join goes through x._id and selects x.sg_id, the sg number.
					String sgQuery = MessageFormat.format(
							"select x.{0} from {1} p, {2} x, {3} y where p.{4} = {5} and p.{6} = y.{7} and y.{8} = x.{9};",
							"sg_id", "point", "sg", "point_sg", "iess", "?",
							"_id", "point_id", "sg_id", "_id");
					try (Cursor sgCursor = db.rawQuery(sgQuery, iessArgs)) {
						Integer[] sg = new Integer[sgCursor.getCount()];
						int i = 0;
						while (sgCursor.moveToNext()) {
							sg[i] = sgCursor.getInt(sgCursor
									.getColumnIndex("sg_id"));
							i++;
						}
						alarmEvent.setSg(sg);
					}
					// Keyed by iess, so each iess appears once even when rows from several
					// servers' links share it.
					points.put(alarmEvent.getPointId().getIess(), alarmEvent);
				}
			}
			db.setTransactionSuccessful();
			return points;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads the aggregation type that saveHistoricalFunction stores per account tag and fleet.
	 */
	@Override
	public AggregationType getNode(String tag) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		String selection = "account_name=? AND fleet_name=?";
		String[] selectionArgs = { EdsClientApplication.getLastTag(), tag };
		try (Cursor cursor = db.query("node_settings", new String[] { "historical_function" },
				selection, selectionArgs, null, null, null, null)) {
			// AVG is the default when the fleet has no settings row; the value is stored as an
			// ordinal by saveHistoricalFunction, so reordering AggregationType changes what stored rows mean.
			int strategy = AggregationType.AVG.ordinal();
			if (cursor.moveToFirst()) {
				strategy = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("historical_function")));
			}
			// Text that is not a number makes parseInt throw, and an ordinal past the end of
			// AggregationType makes this index throw.
			return AggregationType.values()[strategy];
		}
	}

	/**
	 * Returns one Contact per requested iess: first name holds the iess, last name the un column
	 * and phone the range_tag prefix. When an iess reaches several prefixes, the last distinct row
	 * read replaces the earlier ones.
	 */
	@Override
	public Map<String, Contact> getTypesFor(Set<String> name) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			String query = "SELECT DISTINCT p.iess, p.un, rt.prefix " //
					+ "FROM point p " //
					+ " JOIN node_tag nt ON nt.point_id=p._id " //
					+ "JOIN tag t ON t._id=nt.tag_id " //
					+ "JOIN range_tag rt ON rt.tag_id=t._id " //
					+ "WHERE p.iess IN " + AppUtils.formatSqlList(name, true);
			try (Cursor cursor = db.rawQuery(query, null)) {
				Map<String, Contact> contacts = new HashMap<String, Contact>(cursor.getCount());
				while (cursor.moveToNext()) {
					Contact c = new Contact();
					String iess = cursor.getString(cursor
							.getColumnIndex("iess"));
					c.setFirstName(iess);
					c.setLastName(cursor.getString(cursor
							.getColumnIndex("un")));
					c.setPhone(cursor.getString(cursor
							.getColumnIndex("prefix")));
					contacts.put(iess, c);
				}
				db.setTransactionSuccessful();
				return contacts;
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Looks a range up by name and returns null when no row exists. Otherwise the node gets the
	 * name, the description, show_in_map compared with 1, and every tag-to-prefix pair from
	 * range_tag for that row. It runs its own transaction, which is nested when getRanges calls
	 * it.
	 */
	public RangeNode readRange(String rangeName) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			RangeNode rangeNode = null;
			final String rangeSelection = "range_name = ?";
			final String[] rangeSelectionArgs = new String[] { rangeName };
			try (Cursor rangeCursor = db.query("range", null, rangeSelection, rangeSelectionArgs, null,
					null, null)) {
				// Only the first row returned is used, so a name stored for several map indexes
				// yields that one row's description and tags.
				if (rangeCursor.moveToFirst()) {
					String rangeId = String.valueOf(rangeCursor.getLong(rangeCursor
							.getColumnIndex("_id")));
					String query = "SELECT rt.prefix, t.tag " //
							+ "from range r " //
							+ "join range_tag rt on r._id = rt.range_id " //
							+ "join tag t on t._id = rt.tag_id " //
							+ "where r._id = ?";
					String[] selectionArgs = new String[] { rangeId };
					try (Cursor cursor = db.rawQuery(query, selectionArgs)) {
						rangeNode = new RangeNode();
						RangeNode.setNameOf(rangeNode, rangeName);
						RangeNode.setDescriptionOf(rangeNode, rangeCursor.getString(rangeCursor
								.getColumnIndex("range_description")));
						RangeNode.setShowInMapViewOf(rangeNode, rangeCursor.getInt(rangeCursor
								.getColumnIndex("show_in_map")) == 1);
						while (cursor.moveToNext()) {
							rangeNode.putTag(cursor.getString(cursor.getColumnIndex("tag")),
									cursor.getString(cursor.getColumnIndex("prefix")));
						}
					}
				}
			}
			db.setTransactionSuccessful();
			return rangeNode;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads settings.init_level, written by saveSettings.
	 */
	@Override
	public Integer getVersion() {
		return readIntegerValue("settings", "init_level");
	}

	/**
	 * Writes app_settings.last_download_successful, which isActive reads.
	 */
	@Override
	public void setReady(Boolean ready) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_download_successful", ready);
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Lists the ranges assigned to type t_PT through type_range, each as a PointTrendQuery. Name
	 * and label come from the range row, limit holds the range _id, offset the type_id, enabled
	 * the fleet's shown flag, and attributes the tag-to-prefix pairs. DISTINCT drops repeated
	 * type_range pairs for the same range.
	 */
	public final List<PointTrendQuery> loadRangesForType(String t_PT, SQLiteDatabase dbase, String fleetName) {
		String query = "SELECT DISTINCT r._id, r.range_name, r.range_description, tr.type_id " //
				+ "FROM range r " //
				+ "JOIN type_range tr ON r._id=tr.range_id " //
				+ "JOIN type t ON tr.type_id=t._id " //
				+ "WHERE t.type_name=?";
		try (Cursor cursor = dbase.rawQuery(query, new String[] { t_PT })) {
			List<PointTrendQuery> ranges = new ArrayList<PointTrendQuery>(cursor.getCount());
			while (cursor.moveToNext()) {
				PointTrendQuery range = new PointTrendQuery();
				range.setName(cursor.getString(cursor
						.getColumnIndex("range_name")));
				range.setLabel(cursor.getString(cursor
						.getColumnIndex("range_description")));
				range.setLimit(cursor.getInt(cursor
						.getColumnIndex("_id")));
				range.setOffset(cursor.getInt(cursor
						.getColumnIndex("type_id")));
				// isRangeShown gives true when the fleet has no node_range_settings row for the
				// range, so ranges are shown until hidden with setFlag.
				range.setEnabled(isRangeShown(dbase, range.getName(), fleetName));
				{
					final Map<String, String> attributes;
					String tagQuery = "SELECT t.tag, rt.prefix" //
							+ " FROM tag t" //
							+ " JOIN range_tag rt ON t._id=rt.tag_id" //
							+ " WHERE rt.range_id" + " = ?";
					try (Cursor tagCursor = dbase.rawQuery(tagQuery,
							new String[] { cursor.getString(cursor.getColumnIndex("_id")) })) {
						// A TreeMap keeps the attributes sorted by tag name, whatever order the
						// query returns.
						attributes = new TreeMap<String, String>();
						while (tagCursor.moveToNext()) {
							attributes.put(tagCursor.getString(tagCursor.getColumnIndex("tag")),
									tagCursor.getString(tagCursor.getColumnIndex("prefix")));
						}
					}
					range.setAttributes(attributes);
					ranges.add(range);
				}
			}
			return ranges;
		}
	}

	/**
	 * Writes the settings row found by name, then the time ranges, details functions,
	 * map-selection tg and points, each linked by settings_id, and finally replaces all quality
	 * letters of that row. Booleans become integers with compareTo(false): TRUE.compareTo(false)
	 * is 1 and FALSE.compareTo(false) is 0. A null Boolean makes the call throw, and
	 * endTransaction then rolls everything back.
	 */
	@Override
	public void saveSettings(ModelSettingsNode settings, String selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			// columns and selectionArgs are one-slot arrays shared by every lookup below; each use
			// rewrites slot 0 before the call.
			final String[] columns = new String[1];
			final String[] selectionArgs = new String[1];
			ContentValues values = new ContentValues();
			values.put("name", settings.getName());
			values.put("gfx_available", settings.getGfxSrvAvailable().compareTo(false));
			values.put("gfx_refresh_time", settings.getGfxSrvRefreshInterval());
			values.put("init_level", settings.getInitLevel());
			values.put("interval_default", settings.getIntervalDefault());
			values.put("interval_historical", settings.getIntervalDetailsHistorical());
			values.put("interval_trend_online", settings.getIntervalTrendOnLine());
			values.put("kpi_mode_allowed", settings.getIsKPIModeAllowed().compareTo(false));
			values.put("historical_mode_allowed", settings
					.getIsHistoricalModeAllowed().compareTo(false));
			columns[0] = "_id";
			selectionArgs[0] = settings.getName();
			// The row is looked up by name, and its _id becomes the settings_id of every row
			// written after it.
			long settingsId = getOrInsertId("settings", columns, "name = ?", selectionArgs, values,
					"_id", db);
			values.clear();
			// The time-range and details-function lookups select by value alone, not by
			// settings_id, so the settings_id column takes part only in the values written.
			for (Long trendOnLineRange : settings.getTimeRangesTrendOnLine()) {
				ContentValues trendOnLineRangeValues = new ContentValues();
				trendOnLineRangeValues.put("settings_id", settingsId);
				trendOnLineRangeValues.put("range", trendOnLineRange);
				final String selection = "range = ?";
				columns[0] = "_id";
				selectionArgs[0] = Long.toString(trendOnLineRange);
				getOrInsertId("time_range_trend_online", columns, selection, selectionArgs,
						trendOnLineRangeValues, "_id", db);
				trendOnLineRangeValues.clear();
			}
			for (Long detailsHistoricalRange : settings.getTimeRangesDetailsHistorical()) {
				ContentValues detailsHistoricalRangeValues = new ContentValues();
				detailsHistoricalRangeValues.put("settings_id", settingsId);
				detailsHistoricalRangeValues.put("range", detailsHistoricalRange);
				final String selection = "range = ?";
				columns[0] = "_id";
				selectionArgs[0] = Long.toString(detailsHistoricalRange);
				getOrInsertId("time_range_details_historical", columns, selection, selectionArgs,
						detailsHistoricalRangeValues, "_id", db);
				detailsHistoricalRangeValues.clear();
			}
			for (String detailsFunction : settings.getDetailsViewFunctions()) {
				ContentValues detailsFunctionValues = new ContentValues();
				detailsFunctionValues.put("settings_id", settingsId);
				detailsFunctionValues.put("file", detailsFunction);
				final String selection = "file = ?";
				columns[0] = "_id";
				selectionArgs[0] = detailsFunction;
				getOrInsertId("details_function", columns, selection, selectionArgs, detailsFunctionValues,
						"_id", db);
				detailsFunctionValues.clear();
			}
			// The tg row is looked up by number alone; server_id appears only in the values. The
			// link row then pairs settingsId with the tg row's _id.
			for (Integer mapSelectionTg : settings.getMapSelectionTg()) {
				ContentValues tgValues = new ContentValues();
				tgValues.put("tg", mapSelectionTg);
				tgValues.put("server_id", selectedServerId);
				String selection = "tg = ?";
				columns[0] = "_id";
				selectionArgs[0] = Integer.toString(mapSelectionTg);
				long tgId = getOrInsertId("tg", columns, selection, selectionArgs, tgValues, "_id", db);
				tgValues.clear();
				ContentValues nodeValues = new ContentValues();
				nodeValues.put("settings_id", settingsId);
				nodeValues.put("tg_id", tgId);
				selection = "settings_id = ? AND tg_id = ?";
				insertIfMissing("map_selection_tg", selection,
						new String[] { Long.toString(settingsId), Long.toString(tgId) }, nodeValues, db);
				nodeValues.clear();
			}
			// The point row is looked up by iess alone, as in saveNode, and the link row carries
			// the prefix and unit from the triple.
			for (StringTriple mapSelectionPoint : settings.getMapSelectionPoints()) {
				ContentValues pointValues = new ContentValues();
				pointValues.put("iess", mapSelectionPoint.getThird());
				pointValues.put("server_id", selectedServerId);
				String selection = "iess = ?";
				columns[0] = "_id";
				selectionArgs[0] = mapSelectionPoint.getThird();
				long pointId = getOrInsertId("point", columns, selection, selectionArgs, pointValues, "_id", db);
				pointValues.clear();
				ContentValues summaryPointValues = new ContentValues();
				summaryPointValues.put("settings_id", settingsId);
				summaryPointValues.put("point_id", pointId);
				summaryPointValues.put("prefix", mapSelectionPoint.getFirst());
				summaryPointValues.put("unit", mapSelectionPoint.getSecond());
				selection = "settings_id = ? AND point_id = ?";
				insertIfMissing("map_selection_point", selection,
						new String[] { Long.toString(settingsId), Long.toString(pointId) }, summaryPointValues, db);
				summaryPointValues.clear();
			}
			final String selection = "settings_id = ?";
			// All quality letters of this settings row are deleted and rewritten, so letters
			// missing from the map disappear. show is stored as the text "true" or "false", which
			// the Boolean.valueOf readers parse back.
			db.delete("show_quality_letter", selection, new String[] { String.valueOf(settingsId) });
			for (Map.Entry<String, Boolean> weatherConditionTargetLabelEntry : settings
					.getShowQualityLetter().entrySet()) {
				String quality = weatherConditionTargetLabelEntry.getKey();
				Boolean weatherConditionTargetLabel = weatherConditionTargetLabelEntry.getValue();
				ContentValues settingsIdWeatherConditionValues = new ContentValues();
				settingsIdWeatherConditionValues.put("name", quality);
				settingsIdWeatherConditionValues.put("show", String.valueOf(weatherConditionTargetLabel));
				settingsIdWeatherConditionValues.put("settings_id", settingsId);
				db.insertOrThrow("show_quality_letter", null, settingsIdWeatherConditionValues);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Saves the whole tree in one transaction. saveNode recurses through every child and uses
	 * insertOrThrow for summaries, so an exception anywhere rolls back every node written by the
	 * call.
	 */
	@Override
	public void saveFleet(FleetNode globalNode, String selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			// The passed root is not stored itself; its children are saved as top-level rows with
			// a null parent_id, the rows that getFleet(null) and loadNodeTree(null) later read.
			for (FleetNode child : globalNode.getChildren()) {
				saveNode(child, null, db, selectedServerId);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Tells whether range rangeName is shown for fleet tag under the current account tag.
	 * show_range is compared with 1, as setFlag writes it, and a missing row counts as shown.
	 */
	public Boolean isRangeShown(SQLiteDatabase db, String rangeName, String tag) {
		String selection = "account_name=? AND fleet_name=? AND range_name=?";
		String[] selectionArgs = { EdsClientApplication.getLastTag(), tag, rangeName };
		try (Cursor cursor = db.query("node_range_settings", new String[] { "show_range" },
				selection, selectionArgs, null, null, null, null)) {
			boolean result = true;
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("show_range")) == 1;
			}
			return result;
		}
	}

	/**
	 * Adds or updates a bookmark for one account and server. The selection covers account, server,
	 * source name and url, while the path is written only as a value; getRangeItems lists the rows
	 * and saveRange(ServerInfoRecord, ...) deletes them.
	 */
	@Override
	public void saveKpiRange(ServerInfoRecord sgInfo, long account, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("source_ws_name", sgInfo.getName());
			values.put("graphics_ws_name", sgInfo.getPath());
			values.put("file_ws_name", sgInfo.getUrl());
			values.put("account_id", account);
			values.put("server_id", selectedServerId);
			String selection = "account_id=? AND server_id=? AND source_ws_name=? AND file_ws_name=?";
			String[] selectionArgs = { String.valueOf(account), String.valueOf(selectedServerId),
					sgInfo.getName(), sgInfo.getUrl() };
			upsertRow("bookmarked_graphics_table", selection, selectionArgs, values, db);
			db.setTransactionSuccessful();
			notifyChangeObserver(BookmarkedGraphicsUris.CONTENT_URI, null, false);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the node's summary rows as StringTriple(prefix, unit, iess), the same order saveNode
	 * writes from getFirst, getSecond and getThird.
	 */
	public final List<StringTriple> loadNodeSummary(long nodeId, SQLiteDatabase db) {
		String query = "SELECT ns.prefix, ns.unit, p.iess "
				+ "FROM node_summary ns "
				+ "JOIN point p ON ns.point_id=p._id "
				+ "WHERE ns.node_id=?";
		try (Cursor cursor = db.rawQuery(query, new String[] { Long.toString(nodeId) })) {
			List<StringTriple> summary = new ArrayList<StringTriple>(cursor.getCount());
			while (cursor.moveToNext()) {
				String triFirst = cursor.getString(cursor
						.getColumnIndex("prefix"));
				String triSecond = cursor.getString(cursor
						.getColumnIndex("unit"));
				String triThird = cursor.getString(cursor
						.getColumnIndex("iess"));
				summary.add(new StringTriple(triFirst, triSecond, triThird));
			}
			return summary;
		}
	}

	/**
	 * Maps source_id to source_name for one server's source_graphic rows that have a source_id.
	 * The LinkedHashMap keeps the ORDER BY source_name order. serverId is an int joined into the
	 * SQL text, and source_id is read with getInt and widened to long.
	 */
	@Override
	public Map<Long, String> getLabels(final int serverId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			String query = "SELECT DISTINCT source_name,source_id" //
					+ " FROM source_graphic" //
					+ " WHERE server_id="
					+ String.valueOf(serverId) + " AND source_id"
					+ " IS NOT NULL" + " ORDER BY source_name";
			try (Cursor cursor = db.rawQuery(query, null)) {
				Map<Long, String> graphicSources = new LinkedHashMap<Long, String>(cursor.getCount());
				while (cursor.moveToNext()) {
					long id = cursor.getInt(cursor
							.getColumnIndex("source_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("source_name"));
					graphicSources.put(id, name);
				}
				db.setTransactionSuccessful();
				return graphicSources;
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns every details_function.file, the same list getModelSettings reads into the settings
	 * node.
	 */
	@Override
	public List<String> getNameList() {
		return readStringList("details_function", "file");
	}

	/**
	 * Maps each tag linked to the node to its point's iess, sorted by tag in a TreeMap. A tag
	 * linked to the node through two points keeps the iess of the last row read.
	 */
	public final Map<String, String> loadNodeTags(long nodeId, SQLiteDatabase db) {
		Map<String, String> tags = new TreeMap<String, String>();
		String query = "SELECT t.tag, p.iess " //
				+ "FROM node_tag nt " //
				+ "JOIN tag t ON nt.tag_id=t._id " //
				+ "JOIN point p ON nt.point_id=p._id " //
				+ "WHERE nt.node_id=?";
		try (Cursor cursor = db.rawQuery(query, new String[] { Long.toString(nodeId) })) {
			while (cursor.moveToNext()) {
				tags.put(cursor.getString(cursor.getColumnIndex("tag")),
						cursor.getString(cursor.getColumnIndex("iess")));
			}
		}
		return tags;
	}

	/**
	 * Adds each (name, source_id, server) triple to source_graphic when insertIfMissing finds no
	 * match; rows already present are not removed. These values hold no file_name or graphic_name,
	 * the columns loadSourceGraphics requires, while getLabels reads the source_id and source_name
	 * written here.
	 */
	@Override
	public void replaceItems(List<IdentifiedServerInfo> sources, long serverId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (IdentifiedServerInfo identifiedServerInfo : sources) {
				values.clear();
				values.put("source_name", identifiedServerInfo.getName());
				values.put("source_id", identifiedServerInfo.getServerId());
				values.put("server_id", serverId);
				final String selection = "source_name=? AND source_id=? AND server_id=?";
				final String[] selectionArgs = { identifiedServerInfo.getName(),
						String.valueOf(identifiedServerInfo.getServerId()),
						String.valueOf(serverId) };
				insertIfMissing("source_graphic", selection, selectionArgs, values, db);
			}
			db.setTransactionSuccessful();
			notifyChangeObserver(SourceGraphicUris.CONTENT_URI, null, false);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void saveAll(List<ReportRequest> events) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("isInAlarm", String.valueOf(false));
			// Every point is first set to "false", then the points named by the events are set to
			// "true"; in the reverse order the blanket update would wipe the new flags. Both steps
			// share one transaction. getRecordsFor selects on the same "true" text.
			db.update("point", values, null, null);
			values.put("isInAlarm", String.valueOf(true));
			for (int i = 0; i < events.size(); i++) {
				db.update("point", values, "iess = ?", new String[] { events
						.get(i).getPointId().getIess() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChangeObserver(PointUris.isInAlarmUri, null, false);
	}

	/**
	 * Returns the tg numbers linked to a node through any link table. mapTable, tgColumn and
	 * nodeColumn are joined into the SQL text and only the node id is bound, so callers pass fixed
	 * identifiers. Example: ("node_tg", "tg_id", "node_id") gives "SELECT t.tg FROM tg t JOIN
	 * node_tg n ON t._id=n.tg_id WHERE n.node_id=?".
	 */
	public final List<Integer> loadNodeTgIds(long nodeId, String mapTable, String tgColumn, String nodeColumn,
			SQLiteDatabase db) {
		String query = "SELECT t.tg FROM tg t JOIN " + mapTable + " n ON t._id=n." + tgColumn
				+ " WHERE n." + nodeColumn + "=?";
		try (Cursor cursor = db.rawQuery(query, new String[] { Long.toString(nodeId) })) {
			List<Integer> tg = new ArrayList<Integer>(cursor.getCount());
			while (cursor.moveToNext()) {
				tg.add(cursor.getInt(cursor.getColumnIndex("tg")));
			}
			return tg;
		}
	}

	/**
	 * Writes app_settings.download_function_time, which getStatus reads.
	 */
	@Override
	public void removeById(Integer id) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_function_time", id);
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Empties the table named by tabSourceGraphicWs, whose name is passed straight to delete, then
	 * notifies sourceGraphicWsUri when it is non-null. The notification runs before
	 * endTransaction.
	 */
	@Override
	public void setUri(final String tabSourceGraphicWs, Uri sourceGraphicWsUri) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(tabSourceGraphicWs, null, null);
			db.setTransactionSuccessful();
			if (sourceGraphicWsUri != null) {
				notifyChangeObserver(sourceGraphicWsUri, null, false);
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads settings.interval_trend_online, written by saveSettings.
	 */
	@Override
	public Integer getCounter() {
		return readIntegerValue("settings", "interval_trend_online");
	}

	/**
	 * Writes one node and all of its link rows, then recurses into each child with this node's _id
	 * as parent_id. The node, type, tag and point rows are selected by name or iess alone, so
	 * parentId only reaches the stored values. The db and its open transaction come from the
	 * caller.
	 */
	public final void saveNode(FleetNode node, Long parentId, SQLiteDatabase db, String selectedServerId) {
		final String[] column = new String[] { "_id" };
		// Save node
		ContentValues values = new ContentValues();
		values.put("node_name", node.getName());
		values.put("map_icon", node.getMapIcon());
		values.put("map_background", node.getMapBackground());
		values.put("node_tooltip_relation", node.getTooltipRelation());
		values.put("parent_id", parentId);
		values.put("level", node.getLevel());
		// getLocation() must not be null; any length other than 2 leaves location_x and location_y
		// out of the values.
		if (node.getLocation().length == 2) {
			values.put("location_x", node.getLocation()[0]);
			values.put("location_y", node.getLocation()[1]);
		}
		// Get/create node type
		if (node.getType() != null) {
			ContentValues typeValues = new ContentValues();
			typeValues.put("type_name", node.getType());
			String selection = "type_name = ?";
			String[] selectionArgs = new String[] { node.getType() };
			long typeId = updateOrInsertId("type", selection, column, selectionArgs, typeValues,
					"_id", db);
			values.put("type_id", typeId);
		}
		// Save node
		String selection = "node_name = ?";
		String[] selectionArgs = new String[] { node.getName() };
		long id = updateOrInsertId("node", selection, column, selectionArgs, values, "_id", db);
		// Save tags
		for (Map.Entry<String, String> tag : node.getTags().entrySet()) {
			ContentValues tagValues = new ContentValues();
			tagValues.put("tag", tag.getKey());
			String nodeTagSelection = "tag = ?";
			String[] nodeTagSelectionArgs = new String[] { tag.getKey() };
			long tagId = updateOrInsertId("tag", nodeTagSelection, column, nodeTagSelectionArgs,
					tagValues, "_id", db);
			ContentValues contentValues = new ContentValues();
			contentValues.put("iess", tag.getValue());
			contentValues.put("server_id", selectedServerId);
			nodeTagSelection = "iess = ?";
			nodeTagSelectionArgs = new String[] { tag.getValue() };
			long pointId = updateOrInsertId("point", nodeTagSelection, column, nodeTagSelectionArgs,
					contentValues, "_id", db);
			// Link node, point and tag
			ContentValues nodeTagValues = new ContentValues();
			nodeTagValues.put("node_id", id);
			nodeTagValues.put("point_id", pointId);
			nodeTagValues.put("tag_id", tagId);
			nodeTagSelection = "node_id = ? AND point_id = ?" + " AND "
					+ "tag_id = ?";
			nodeTagSelectionArgs = new String[] { Long.toString(id), Long.toString(pointId),
					Long.toString(tagId) };
			insertIfMissing("node_tag", nodeTagSelection, nodeTagSelectionArgs, nodeTagValues, db);
		}
		// Save tg
		for (Integer tgId : node.getTg()) {
			// saveTg turns the tg number into the _id of its tg row, which is what the three link
			// tables store and loadNodeTgIds joins on.
			long resultId = saveTg(db, tgId, selectedServerId);
			ContentValues tgValues = new ContentValues();
			tgValues.put("node_id", id);
			tgValues.put("tg_id", resultId);
			String selectionTgId = "node_id = ? AND tg_id = ?";
			String[] selectionArgsTgId = new String[] { Long.toString(id), Long.toString(resultId) };
			insertIfMissing("node_tg", selectionTgId, selectionArgsTgId, tgValues, db);
		}
		// Save alarm tg
		for (Integer tgId : node.getTgAlarm()) {
			long resultId = saveTg(db, tgId, selectedServerId);
			ContentValues tgValues = new ContentValues();
			tgValues.put("node_id", id);
			tgValues.put("tg_id", resultId);
			String selectionTgId = "node_id = ? AND tg_id = ?";
			String[] selectionArgsTgId = new String[] { Long.toString(id), Long.toString(resultId) };
			insertIfMissing("node_tg_alarm", selectionTgId, selectionArgsTgId, tgValues, db);
		}
		// Save summary tg
		for (Integer tgId : node.getSummaryTg()) {
			long resultId = saveTg(db, tgId, selectedServerId);
			ContentValues tgValues = new ContentValues();
			tgValues.put("node_id", id);
			tgValues.put("tg_id", resultId);
			String selectionTgId = "node_id = ? AND tg_id = ?";
			String[] selectionArgsTgId = new String[] { Long.toString(id), Long.toString(resultId) };
			insertIfMissing("node_tg_summary", selectionTgId, selectionArgsTgId, tgValues, db);
		}
		// Add summary
		for (StringTriple summaryTriple : node.getSummaryNodes()) {
			ContentValues pointValues = new ContentValues();
			pointValues.put("iess", summaryTriple.getThird());
			pointValues.put("server_id", selectedServerId);
			String selection1 = "iess = ?";
			String[] selectionArgs1 = new String[] { summaryTriple.getThird() };
			long pointId = getOrInsertId("point", column, selection1, selectionArgs1,
					pointValues, "_id", db);
			// Add new summary entry
			ContentValues summaryValues = new ContentValues();
			summaryValues.put("node_id", id);
			summaryValues.put("point_id", pointId);
			summaryValues.put("prefix", summaryTriple.getFirst());
			summaryValues.put("unit", summaryTriple.getSecond());
			db.insertOrThrow("node_summary", null, summaryValues);
		}
		// Add sources
		ContentValues graphicsValues = new ContentValues();
		// Each source is resolved to a source_graphic _id by name, path and url, and then linked
		// through node_source.
		for (IdentifiedServerInfo graphicsSource : node.getGraphicsSources()) {
			long sourceId = saveSourceGraphic(graphicsSource.getName(), graphicsSource.getPath(),
					graphicsSource.getUrl(), db, selectedServerId);
			graphicsValues.clear();
			graphicsValues.put("node_id", id);
			graphicsValues.put("source_id", sourceId);
			String existsSelection = "node_id=? AND source_id=?";
			String[] selectionArgs2 = new String[] { Long.toString(id), Long.toString(sourceId) };
			insertIfMissing("node_source", existsSelection, selectionArgs2, graphicsValues, db);
		}
		// Save children
		for (FleetNode child : node.getChildren()) {
			saveNode(child, id, db, selectedServerId);
		}
	}

	/**
	 * Copies the kpi template row of the type that IndicatorFactory.parseKpiId reads from t_PT
	 * (the row with point_id NULL) into a row tied to pointId. Parameters parsed from t_PT then
	 * override the copied columns with the same key. Nothing happens when no type is parsed or no
	 * template exists, and insertIfMissing is keyed on point_id alone.
	 */
	public final void copyKpiForPoint(SQLiteDatabase db, String t_PT, long pointId) {
		String kpiType = IndicatorFactory.parseKpiId(t_PT);
		if (kpiType != null) {
			String selection = "point_id IS NULL AND kpi_type=?";
			String[] selectionArgs = { kpiType };
			final Cursor cursor = db.query("kpi", null, selection, selectionArgs, null, null,
					null);
			try {
				if (cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("kpi_type", kpiType);
					values.put("point_id", pointId);
					values.put("BBC", cursor.getString(cursor.getColumnIndex("BBC")));
					values.put("CBC", cursor.getString(cursor.getColumnIndex("CBC")));
					values.put("DFC", cursor.getString(cursor.getColumnIndex("DFC")));
					values.put("HAC", cursor.getString(cursor.getColumnIndex("HAC")));
					values.put("HC", cursor.getString(cursor.getColumnIndex("HC")));
					values.put("HT", cursor.getString(cursor.getColumnIndex("HT")));
					values.put("HZC", cursor.getString(cursor.getColumnIndex("HZC")));
					values.put("IC", cursor.getString(cursor.getColumnIndex("IC")));
					values.put("IN1", cursor.getString(cursor.getColumnIndex("IN1")));
					values.put("IN2", cursor.getString(cursor.getColumnIndex("IN2")));
					values.put("LLC", cursor.getString(cursor.getColumnIndex("LLC")));
					values.put("LZC", cursor.getString(cursor.getColumnIndex("LZC")));
					values.put("NZC", cursor.getString(cursor.getColumnIndex("NZC")));
					values.put("OFC", cursor.getString(cursor.getColumnIndex("OFC")));
					values.put("UFC", cursor.getString(cursor.getColumnIndex("UFC")));
					values.put("ONLINE_INTERVAL", cursor.getInt(cursor
							.getColumnIndex("ONLINE_INTERVAL")));
					Map<String, String> parsedKpi = IndicatorFactory.parseKpiParams(t_PT);
					if (parsedKpi != null) {
						for (String key : parsedKpi.keySet()) {
							values.put(key, parsedKpi.get(key));
						}
					}
					{
						String kpiSelectionByPointId = "point_id=?";
						String[] selectionArgsByPointId = { Long.toString(pointId) };
						insertIfMissing("kpi", kpiSelectionByPointId, selectionArgsByPointId, values,
								db);
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces all sg links of one point: existing point_sg rows are deleted, and each sg number
	 * is resolved to the _id of its sg row and inserted. Example: sg {3} with the sg row sg_id 3
	 * at _id 12 gives the link (pointId, 12). A repeated number inserts a repeated link.
	 */
	public final void savePointSgLinks(Integer[] sg, long pointId, SQLiteDatabase db) {
		// Links are replaced in bulk
		String pointSelection = "point_id = ?";
		String[] pointSelectionArgs = { Long.toString(pointId) };
		db.delete("point_sg", pointSelection, pointSelectionArgs);
		// Insert links
		for (Integer sgIdx : sg) {
			// Find ID for SG key
			ContentValues sgIdxValues = new ContentValues();
			sgIdxValues.put("sg_id", sgIdx);
			String selection = "sg_id=?";
			String[] selectionArgs = { Integer.toString(sgIdx) };
			long sgId = getOrInsertId("sg", new String[] { "_id", "sg_id" }, selection,
					selectionArgs, sgIdxValues, "_id", db);
			// Insert link
			ContentValues contentValues = new ContentValues();
			contentValues.put("point_id", pointId);
			contentValues.put("sg_id", sgId);
			db.insertOrThrow("point_sg", null, contentValues);
		}
	}

	/**
	 * Replaces all tg links of one point the same way. The tg row is looked up by number alone,
	 * with server_id only in the values, and the link stores the tg row's _id.
	 */
	public final void savePointTgLinks(Integer[] tg, long pointId, SQLiteDatabase db, String selectedServerId) {
		// Links are replaced in bulk
		String pointSelection = "point_id = ?";
		String[] pointSelectionArgs = { String.valueOf(pointId) };
		db.delete("point_tg", pointSelection, pointSelectionArgs);
		// Insert links
		for (Integer tgIdx : tg) {
			// Find ID for TG key
			ContentValues tgIdxValues = new ContentValues();
			tgIdxValues.put("tg", tgIdx);
			tgIdxValues.put("server_id", selectedServerId);
			String[] projection = new String[] { "_id", "tg" };
			String selection = "tg = ?";
			String[] selectionArgs = { String.valueOf(tgIdx) };
			long tgId = getOrInsertId("tg", projection, selection, selectionArgs, tgIdxValues,
					"_id", db);
			// Insert link
			ContentValues contentValues = new ContentValues();
			contentValues.put("point_id", pointId);
			contentValues.put("tg_id", tgId);
			db.insertOrThrow("point_tg", null, contentValues);
			tgIdxValues.clear();
		}
	}

	/**
	 * Returns the trend-online time ranges as integers through readIntegerList.
	 */
	@Override
	public List<Integer> getIds() {
		return readIntegerList("time_range_trend_online", "range");
	}

	/**
	 * Empties the model tables in one transaction, removing link tables before the tables they
	 * join. tg, sg, source_graphic, bookmarked_graphics_table, node_range_settings, node_settings
	 * and app_settings are not touched here.
	 */
	@Override
	public void clearAll() {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("node_summary", null, null);
			db.delete("map_selection_point", null, null);
			db.delete("map_selection_tg", null, null);
			db.delete("details_function", null, null);
			db.delete("time_range_details_historical", null, null);
			db.delete("time_range_trend_online", null, null);
			db.delete("menu_level", null, null);
			db.delete("settings", null, null);
			db.delete("point_tg", null, null);
			db.delete("node_tg", null, null);
			db.delete("node_tg_alarm", null, null);
			db.delete("node_tg_summary", null, null);
			db.delete("point_sg", null, null);
			db.delete("point_group_value", null, null);
			db.delete("node_tag", null, null);
			db.delete("kpi", null, null);
			// Points referenced from point_group are kept; all other point rows are removed.
			db.delete("point",
					"_id NOT IN (SELECT point_id FROM point_group)",
					null);
			db.delete("type_tag", null, null);
			db.delete("type_range", null, null);
			db.delete("range_tag", null, null);
			db.delete("range", null, null);
			db.delete("tag", null, null);
			db.delete("node_source", null, null);
			db.delete("node", null, null);
			db.delete("type", null, null);
			db.delete("show_quality_letter", null, null);
			db.delete("point_ws", null, null);
			db.delete("events_ws", null, null);
			db.delete("source_graphic_ws", null, null);
			db.delete("source_graphic_defined_ws", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes app_settings.timestamp_graphics, which getLastUpdate reads.
	 */
	@Override
	public void deleteOlderThan(Long timestamp) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("timestamp_graphics", timestamp);
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Writes one range row per (name, map index) and replaces its tags. Example: name "Temp" with
	 * index 2 selects "range_name = ? AND map_index = ?" with {"Temp", "2"}; a null index selects
	 * "map_index IS NULL" with {"Temp"}, because "= ?" cannot match NULL.
	 */
	public final void saveRange(SQLiteDatabase db, RangeNode node, Integer defaultMapIndex) {
		// Add range
		ContentValues values = new ContentValues();
		values.clear();
		values.put("range_name", node.getName());
		values.put("range_description", node.getDescription());
		values.put("map_index", defaultMapIndex);
		// show_in_map becomes 1 for TRUE and 0 for FALSE; a null flag makes compareTo throw.
		values.put("show_in_map", node.getShowInMapView().compareTo(false));
		final String[] projection = new String[] { "_id" };
		String selection = defaultMapIndex == null ? "range_name = ? AND map_index IS NULL"
				: "range_name = ? AND map_index = ?";
		String[] selectionArgs = new String[] { node.getName() };
		// Create or update range: one row per map index
		long nodeId = updateOrInsertId("range", selection, projection, defaultMapIndex == null ? selectionArgs
				: new String[] { node.getName(), String.valueOf(defaultMapIndex) }, values, "_id", db);
		// Remove all existing range tags
		selection = "range_id = ?";
		// selectionArgs is reused: slot 0 holds the range _id for the delete and then each tag
		// name for the lookups.
		selectionArgs[0] = String.valueOf(nodeId);
		// All tags of this range row are deleted and inserted again from the node, so tags dropped
		// from the node disappear and the prefixes always match the latest save.
		db.delete("range_tag", selection, selectionArgs);
		projection[0] = "_id";
		// Add range tags
		for (Map.Entry<String, String> tagEntry : node.getTags().entrySet()) {
			String tagIdx = tagEntry.getKey();
			String prefix = tagEntry.getValue();
			selectionArgs[0] = tagIdx;
			// Find tag ID
			values.clear();
			values.put("tag", tagIdx);
			long tagId = getOrInsertId("tag", projection, "tag = ?", selectionArgs,
					values, "_id", db);
			// Link tag to range
			values.clear();
			values.put("range_id", nodeId);
			values.put("tag_id", tagId);
			values.put("prefix", prefix);
			db.insertOrThrow("range_tag", null, values);
		}
	}

	/**
	 * Maps tg number to tg_name for one server under a non-exclusive transaction; a repeated
	 * number keeps the last row read.
	 */
	@Override
	public Map<Integer, String> getNamesById(final long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransactionNonExclusive();
		try {
			String[] projection = { "tg", "tg_name", "server_id" };
			String selection = "server_id =? ";
			String[] selectionArgs = { String.valueOf(selectedServerId) };
			Map<Integer, String> result = new HashMap<Integer, String>();
			String sortOrder = "tg";
			try (Cursor cursor = db.query("tg", projection, selection, selectionArgs, null, null,
					sortOrder)) {
				while (cursor.moveToNext()) {
					int dg = cursor.getInt(cursor
							.getColumnIndex("tg"));
					String label = cursor.getString(cursor
							.getColumnIndex("tg_name"));
					result.put(dg, label);
				}
				db.setTransactionSuccessful();
				return result;
			}
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Reads settings.interval_default, written by saveSettings.
	 */
	@Override
	public Integer getEntryCount() {
		return readIntegerValue("settings", "interval_default");
	}

	/**
	 * Returns the _id of the source_graphic row for this name, graphic and file. server_id is
	 * written but is not part of the lookup, so a matching row stored for another server is
	 * reused.
	 */
	public final long saveSourceGraphic(String source, String sourceGraphic, String url, SQLiteDatabase db, String selectedServerId) {
		ContentValues values = new ContentValues();
		values.put("source_name", source);
		values.put("graphic_name", sourceGraphic);
		values.put("file_name", url);
		values.put("server_id", selectedServerId);

		final String[] projection = new String[] { "_id" };
		final String selection = "source_name=? AND graphic_name=? AND file_name=?";

		final String[] selectionArgs = { source, sourceGraphic, url };
		return getOrInsertId("source_graphic", projection, selection, selectionArgs, values,
				"_id", db);
	}

	/**
	 * Writes app_settings.show_graphic_active_area, which isEnabled reads, then notifies
	 * AppSettingsProvider.appSettingsUri.
	 */
	@Override
	public void setDirty(boolean b) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("show_graphic_active_area", b);
		replaceRowByKey("app_settings", "_id", values, db);
		notifyChangeObserver(AppSettingsProvider.appSettingsUri, null, false);
	}

	/**
	 * Returns the _id of the tg row for a tg number, looked up by number alone; selectedServerId
	 * only reaches the values. tg must not be null, since Integer.toString unboxes it.
	 */
	public final long saveTg(SQLiteDatabase db, Integer tg, String selectedServerId) {
		ContentValues values = new ContentValues();
		values.put("tg", tg);
		values.put("server_id", selectedServerId);
		String selection = "tg = ?";
		return getOrInsertId("tg", new String[] { "_id" }, selection,
				new String[] { Integer.toString(tg) }, values, "_id", db);
	}

	/**
	 * Reads app_settings.download_function_time, which removeById writes.
	 */
	@Override
	public Integer getStatus() {
		return readIntegerValue("app_settings", "download_function_time");
	}

	/**
	 * Deletes every type_range row first, so after the call only the ranges of the types passed
	 * stay assigned to any type. type_tag rows are replaced per type. Types, ranges and tags are
	 * resolved by name, all in one transaction.
	 */
	@Override
	public void saveNodeTypes(NodeTypesNode fleetTypeNode) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			final ContentValues values = new ContentValues();
			// Remove all existing type ranges
			db.delete("type_range", null, null);
			// Run types
			String[] selectionArgs = new String[1];
			String[] projection = new String[] { "_id" };
			for (int fleetTypeNum = 0; fleetTypeNum < fleetTypeNode.childCount(); fleetTypeNum++) {
				values.clear();
				NodeTypesNode t_PT = fleetTypeNode.getChild(fleetTypeNum);
				String typeName = t_PT.getTypeName();
				// Retrieve or create type
				values.put("type_name", typeName);
				values.put("type_description", t_PT.getDescription());
				String selection = "type_name = ?";
				selectionArgs[0] = typeName;
				projection[0] = "_id";
				long typeId = updateOrInsertId("type", selection, projection, selectionArgs, values,
						"_id", db);
				// Load ranges for type
				for (String rangeName : t_PT.getRangesCollection()) {
					projection[0] = "_id";
					selectionArgs[0] = rangeName;
					// Retrieve or create range
					values.clear();
					values.put("range_name", rangeName);
					selection = "range_name = ?";
					long rangeId = getOrInsertId("range", projection, selection, selectionArgs,
							values, "_id", db);
					// Assign range to type
					values.clear();
					values.put("type_id", typeId);
					values.put("range_id", rangeId);
					db.insertOrThrow("type_range", null, values);
				}
				// Remove all existing type tags
				String selection1 = "type_id = ?";
				selectionArgs[0] = String.valueOf(typeId);
				db.delete("type_tag", selection1, selectionArgs);
				for (Map.Entry<String, Map<Integer, String[]>> tagEntry : t_PT
						.getTags().entrySet()) {
					values.clear();
					String tagName = tagEntry.getKey();
					projection[0] = "_id";
					selectionArgs[0] = tagName;
					// Retrieve or create tag
					values.put("tag", tagName);
					selection = "tag = ?";
					long tagId = getOrInsertId("tag", projection, selection, selectionArgs, values,
							"_id", db);
					// Assign tag values to type
					values.clear();
					values.put("type_id", typeId);
					values.put("tag_id", tagId);
					Map<Integer, String[]> map = tagEntry.getValue();
					for (Map.Entry<Integer, String[]> mapEntry : map.entrySet()) {
						Integer level = mapEntry.getKey();
						String[] value = mapEntry.getValue();
						// Each array holds the message at index 0 and the color at index 1, so it
						// needs at least two entries. A color that ColorUtils2.isValidColor
						// rejects is stored as "#000000".
						String msg = value[0];
						String color = value[1];
						if (!ColorUtils2.isValidColor(color)) {
							color = "#000000";
						}
						values.put("color", color);
						values.put("msg", msg);
						values.put("value", level);
						db.insertOrThrow("type_tag", null, values);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads app_settings.last_download_successful, which setReady writes.
	 */
	@Override
	public Boolean isActive() {
		return readBooleanValue("app_settings", "last_download_successful");
	}

	/**
	 * Returns the points in alarm (by IESS) with the nodes and ranges they belong to
	 *
	 * @param alarmedGroups tg numbers to restrict the alarm nodes to
	 * @return map of IESS to its alarm group
	 */
	@Override
	public Map<String, ServerGroup> getRecordsFor(Set<Integer> alarmedGroups) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		db.beginTransaction();
		try {
			String[] projection = new String[] { "iess" };
			String selection = "isInAlarm = ?";
			// isInAlarm is stored as the text "true" by saveAll, so the argument is
			// String.valueOf(true) rather than 1.
			final String[] selectionArgs = new String[] { String.valueOf(true) };
			Map<String, ServerGroup> result = null;
			try (Cursor cursor = db.query("point", projection, selection, selectionArgs, null,
					null, null)) {
				result = new HashMap<String, ServerGroup>(cursor.getCount());
				// For one iess, this follows its tg links to the alarm nodes through
				// node_tg_alarm. It keeps only nodes linked to the same point through node_tag and
				// returns each such node with the ranges of that tag. The tg filter is built into
				// the text by AppUtils.formatSqlList.
				String query = "SELECT p.iess, n.node_name, n.level, r.range_name "
						+ "FROM point p "
						+ "JOIN point_tg ptg ON p._id = ptg.point_id "
						+ "JOIN tg tg ON ptg.tg_id = tg._id "
						+ "JOIN node_tg_alarm nta ON tg._id = nta.tg_id "
						+ "JOIN node n ON n._id = nta.node_id "
						+ "JOIN node_tag nt ON nt.node_id = n._id AND nt.point_id = p._id "
						+ "JOIN tag t ON t._id = nt.tag_id "
						+ "JOIN range_tag rt ON rt.tag_id = t._id "
						+ "JOIN range r ON r._id = rt.range_id "
						+ "WHERE p.iess = ? AND tg IN "
						+ AppUtils.formatSqlList(alarmedGroups, false);
				// Every point in alarm gets a ServerGroup, even when the join finds no node, in
				// which case its item list stays empty.
				while (cursor.moveToNext()) {
					String iess = cursor.getString(cursor
							.getColumnIndex("iess"));
					ServerGroup config = new ServerGroup(iess);
					try (Cursor rangeCursor = db.rawQuery(query, new String[] { iess })) {
						while (rangeCursor.moveToNext()) {
							String summaryNodeName = rangeCursor.getString(rangeCursor
									.getColumnIndex("node_name"));
							String rangeName = rangeCursor.getString(rangeCursor
									.getColumnIndex("range_name"));
							int summaryNodeLevel = rangeCursor.getInt(rangeCursor
									.getColumnIndex("level"));
							MapSelectionPoint summaryNode = new MapSelectionPoint(summaryNodeName,
									summaryNodeLevel, rangeName);
							config.addItem(summaryNode);
						}
					}
					result.put(iess, config);
				}
			}
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the historical time ranges as integers through readIntegerList.
	 */
	@Override
	public List<Integer> getKeys() {
		return readIntegerList("time_range_details_historical", "range");
	}

	/**
	 * Saves every child range in one transaction; rows for ranges that are no longer present are
	 * not deleted here.
	 */
	@Override
	public void saveRangeNode(RangeNode globalNode) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < globalNode.childCount(); i++) {
				Integer[] mapIndex = globalNode.getChild(i).getMapIndex();
				if (mapIndex == null || mapIndex.length <= 0) {
					saveRange(db, globalNode.getChild(i), null);
				} else {
					// A range with several map indexes is saved once per index, each index in its
					// own row of that range_name; with no index map_index is stored as null.
					for (int j = 0; j < mapIndex.length; j++) {
						saveRange(db, globalNode.getChild(i), globalNode
								.getChild(i).getMapIndex()[j]);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the historical time stored by saveHistoricalTime for the current account tag and
	 * fleet. With no row it returns AppConfig.getDefaultTimeDetailsHistorical(); stored text that
	 * is not a number makes parseInt throw.
	 */
	@Override
	public Integer findIdByName(String fleetId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		String selection = "account_name=? AND fleet_name=?";
		String[] selectionArgs = { EdsClientApplication.getLastTag(), fleetId };
		try (Cursor cursor = db.query("node_settings", new String[] { "historical_time" },
				selection, selectionArgs, null, null, null, null)) {
			int defaultTimeDetailsHistorical;
			if (cursor.moveToFirst()) {
				defaultTimeDetailsHistorical = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("historical_time")));
			} else {
				defaultTimeDetailsHistorical = AppConfig.getDefaultTimeDetailsHistorical().intValue();
			}
			return defaultTimeDetailsHistorical;
		}
	}

	/**
	 * Returns an open cursor over one server's events, newest first by ts, which the caller must
	 * close. A null mode returns events of every mode; otherwise only rows whose
	 * downloaded_in_mode equals the mode's ordinal.
	 */
	@Override
	public Cursor getFilterCursor(BroadcastType mode, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(String.valueOf(selectedServerId));
		String selection1 = "server_id =? ";
		if (mode != null) {
			selection1 = selection1 + "AND downloaded_in_mode = ?";
			selectionArgs.add(String.valueOf(mode.ordinal()));
		}
		// The array is sized to the list, so toArray fills it and passes one argument for each "?"
		// in the selection.
		String[] array = new String[selectionArgs.size()];
		String sortOrder = "ts DESC";
		return db.query("events_ws", null, selection1, selectionArgs.toArray(array), null,
				null, sortOrder);
	}

	/**
	 * Adds each graphics source of one server to source_graphic_ws when no row matches all four
	 * columns, then notifies SourceGraphicWsUris.CONTENT_URI once. getItemsFor reads these rows
	 * back with the same column mapping.
	 */
	@Override
	public void appendItems(List<IdentifiedServerInfo> sgInfos, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (IdentifiedServerInfo identifiedServerInfo : sgInfos) {
				values.clear();
				values.put("source_ws_name", identifiedServerInfo.getName());
				values.put("graphics_ws_name", identifiedServerInfo.getPath());
				values.put("file_ws_name", identifiedServerInfo.getUrl());
				values.put("server_id", selectedServerId);
				String selection = "source_ws_name=? AND graphics_ws_name=? AND file_ws_name=? AND server_id =?";
				String[] selectionArgs = { identifiedServerInfo.getName(), identifiedServerInfo.getPath(),
						identifiedServerInfo.getUrl(), String.valueOf(selectedServerId) };
				insertIfMissing("source_graphic_ws", selection, selectionArgs, values, db);
			}
			db.setTransactionSuccessful();
			notifyChangeObserver(SourceGraphicWsUris.CONTENT_URI, null, false);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads app_settings.server_address, which deleteNamed writes.
	 */
	@Override
	public String getSyncToken() {
		return readStringValue("app_settings", "server_address");
	}

	/**
	 * Writes app_settings.current_fleet; no method shown here reads it.
	 */
	@Override
	public void setCurrentFleet(Integer userId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("current_fleet", userId);
		replaceRowByKey("app_settings", "_id", values, db);
	}

	/**
	 * Lists one account's bookmarks on one server sorted by source_ws_name; recordTime holds the
	 * row _id and url, path and name come from the ws columns that saveKpiRange writes.
	 */
	@Override
	public List<ServerInfoRecord> getRangeItems(long accountId, long serverId) {
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		String selection = "account_id=? AND server_id=?";
		String[] selectionArgs = { String.valueOf(accountId), String.valueOf(serverId) };

		String sortOrder = "source_ws_name";
		try (Cursor cursor = db.query("bookmarked_graphics_table", null, selection, selectionArgs, null,
				null, sortOrder)) {
			List<ServerInfoRecord> items = new ArrayList<ServerInfoRecord>();
			while (cursor.moveToNext()) {
				ServerInfoRecord item = new ServerInfoRecord();
				item.setRecordTime(cursor.getLong(cursor
						.getColumnIndex("_id")));
				item.setUrl(cursor.getString(cursor
						.getColumnIndex("file_ws_name")));
				item.setPath(cursor.getString(cursor
						.getColumnIndex("graphics_ws_name")));
				item.setName(cursor.getString(cursor
						.getColumnIndex("source_ws_name")));
				items.add(item);
			}
			return items;
		}
	}

	/**
	 * Inserts one kpi row per child with its name and type. point_id is not written, so these rows
	 * match the "point_id IS NULL" lookup in copyKpiForPoint unless the schema gives that column a
	 * value. Any insert error rolls back the whole group.
	 */
	@Override
	public void saveKpi(KpiNode group) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (KpiNode item : group.getChildren()) {
				ContentValues values = new ContentValues();
				values.put("kpi_name", item.getName());
				values.put("kpi_type", item.getType());
				db.insertOrThrow("kpi", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Upserts each point by iess and server, then rewrites its tg and sg links and copies the kpi
	 * template chosen by getAux(), all in one transaction. The links and the kpi copy need the
	 * point _id returned by updateOrInsertId, so they follow the point write.
	 */
	@Override
	public void saveItemsFor(List<ReportRequest> points, long selectedServerId) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (int i = 0; i < points.size(); i++) {
				values.clear();
				ReportRequest e = points.get(i);
				values.put("server_id", selectedServerId);
				values.put("ap", e.getAp());
				values.put("ar", e.getAr().name());
				values.put("ard", e.getArd());
				ArtdType artd = e.getArtd();
				// artd is written only when present; otherwise it is left out of the values.
				if (e.getArtd() != null) {
					values.put("artd", artd.name());
				}
				// at and ts store offsets, while atss and tss store seconds.
				values.put("at", e.getAt().getOffset());
				values.put("atss", e.getAtss().getSeconds());
				values.put("aux", e.getAux());
				// The value is written to av, bv, dav, ipv and pv whatever the point type;
				// loadPoints selects all of these columns back.
				values.put("av", e.getValue().getValue());
				values.put("background", e.getBackground());
				values.put("bb", e.getBb());
				values.put("bv", e.getValue().getBool());
				values.put("dard", e.getDard());
				values.put("dav", e.getValue().getDouble());
				values.put("dbb", e.getDbb());
				values.put("ddp", e.getDdp());
				values.put("desc", e.getDesc());
				values.put("df", e.getDf());
				values.put("dhl", e.getDhl());
				values.put("dll", e.getDll());
				values.put("dp", e.getDp());
				values.put("dtb", e.getDtb());
				values.put("dun", e.getDun());
				values.put("foreground", e.getForeground());
				values.put("hl", e.getHl());
				values.put("idcs", e.getPointId().getIdcs());
				values.put("iess", e.getPointId().getIess());
				values.put("ipv", e.getValue().getLongK());
				values.put("ll", e.getLl());
				values.put("pv", e.getValue().getLongL());
				values.put("quality", e.getQuality().name());
				values.put("rd", e.getRd());
				values.put("rt", e.getPointType().name());
				values.put("sd", e.getSd());
				values.put("sid", e.getPointId().getId());
				values.put("st", e.getSt());
				values.put("tb", e.getTb());
				values.put("ts", e.getTs().getOffset());
				values.put("tss", e.getTss().getSeconds());
				values.put("un", e.getUn());
				values.put("xst1", e.getXst1());
				values.put("xst2", e.getXst2());
				values.put("xst3", e.getXst3());
				values.put("zd", e.getPointId().getZd());
				values.put("current_ts", e.getCurrentTs());
				final String selection = "iess = ? AND server_id = ?";
				final String[] projection = { "_id" };
				final String[] selectionArgs = {
						e.getPointId().getIess(),
						String.valueOf(selectedServerId) };
				long pointId = updateOrInsertId("point", selection, projection, selectionArgs, values,
						"_id", db);
				// The server id goes to the tg links as text, the form saveTg and saveSettings
				// also write to tg.server_id.
				savePointTgLinks(e.getTg(), pointId, db, String.valueOf(selectedServerId));
				savePointSgLinks(e.getSg(), pointId, db);
				copyKpiForPoint(db, e.getAux(), pointId);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChangeObserver(PointUris.pointUri, null, false);
	}

	/**
	 * Reads settings.interval_historical, written by saveSettings.
	 */
	@Override
	public Integer getTotal() {
		return readIntegerValue("settings", "interval_historical");
	}

	/**
	 * Writes app_settings.server_address, which getSyncToken reads, then notifies
	 * AppSettingsProvider.appSettingsUri.
	 */
	@Override
	public void deleteNamed(String tag) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("server_address", tag);
		replaceRowByKey("app_settings", "_id", values, db);
		notifyChangeObserver(AppSettingsProvider.appSettingsUri, null, false);
	}

	/**
	 * Stores the aggregation type as its ordinal for each listed fleet under the current account
	 * tag, one upsertRow call per fleet; getNode turns the ordinal back into the enum.
	 */
	@Override
	public void saveHistoricalFunction(AggregationType mode, String[] selectedFleets) {
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		for (String elem : selectedFleets) {
			ContentValues values = new ContentValues();
			values.put("account_name", EdsClientApplication.getLastTag());
			values.put("fleet_name", elem);
			values.put("historical_function", mode.ordinal());
			final String selection = "account_name=? AND fleet_name=?";
			final String[] selectionArgs = { EdsClientApplication.getLastTag(), elem };
			upsertRow("node_settings", selection, selectionArgs, values, db);
		}
	}

	/**
	 * valueOf throws IllegalArgumentException when the stored text names no AggregationType
	 * constant; saveNode(AggregationType) writes name(), which it accepts.
	 */
	@Override
	public AggregationType getCurrentNode() {
		return AggregationType.valueOf(readStringValue("app_settings",
				"download_function_type"));
	}

	/**
	 * Sets the home graphic of a server
	 */
	@Override
	public void setNamedValue(int id, String name, String type) {
		// Updates the server row with this _id and adds no row when none matches. CONFLICT_FAIL
		// makes a constraint conflict fail this statement, and no observer is notified.
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		ContentValues values = new ContentValues();
		values.put("home_graphic_file_name", name);
		values.put("home_graphic_source_name", type);
		db.updateWithOnConflict("server", values, selection, selectionArgs,
				SQLiteDatabase.CONFLICT_FAIL);
	}

}
