/*
 * Builds a history record from the current row of a Cursor, reading its id, name, length, datum
 * and mode columns.
 */
package app.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import model.CycleType;

@Getter
@Setter
public class HistoryEntry implements Serializable{
    public long id;
    public String name;
    public int length;
    public long datum;
    /**
     * Starts as the shared immutable empty list, and fromCursor never fills it. Code must assign a
     * new list, because adding to this one throws UnsupportedOperationException.
     */
    public List<Long> itemIds = Collections.emptyList();
    public CycleType mode;

    public static HistoryEntry fromCursor(Cursor query) {
        HistoryEntry result = new HistoryEntry();
        result.setDatum(query.getLong(query.getColumnIndex("datum")));
        result.setId(query.getLong(query.getColumnIndex("_id")));
        result.setLength(query.getInt(query.getColumnIndex("length")));
        // valueOf needs the stored text to match a CycleType constant name exactly and otherwise
        // throws IllegalArgumentException; a null column throws NullPointerException.
        result.setMode(CycleType.valueOf(query.getString(query.getColumnIndex("mode"))));
        result.setName(query.getString(query.getColumnIndex("name")));
        return result;
    }
}
