/*
 * Holds one event record and builds a list of them from a database cursor. Lombok's @Data supplies
 * the getters, setters, equals, hashCode and toString, and listFromCursor fills each field through
 * those setters. Fields are read by column name, so the query behind the cursor has to return
 * columns with these names.
 */
package app.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class EventWsDto implements Serializable {
    @Getter
    public String iess;
    @Getter
    public int ap;
    @Getter
    public int st;
    @Getter
    public long ts;
    @Getter
    public long background;
    @Getter
    public long foreground;
    @Getter
    public String type;
    @Getter
    public String category;
    public int downloadedInMode;
    @Getter
    public int df;
    @Getter
    public int intValue;
    @Getter
    public String floatValue;
    @Getter
    public float hl;
    @Getter
    public float ll;

    @Getter
    public String desc;
    @Getter
    public String rt;
    @Getter
    public String ar;

    /**
     * Walks the cursor from its first row to past its last row, building one object per row, and
     * returns the rows in cursor order. When the cursor has no rows, moveToFirst returns false and
     * an empty list comes back. The cursor is neither closed nor rewound, so the caller still owns
     * it and finds it positioned after the last row.
     */
    public static List<EventWsDto> listFromCursor(Cursor cursor) {
        List<EventWsDto> events = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                EventWsDto event = new EventWsDto();

                event.setForeground(cursor.getLong(cursor.getColumnIndex("foreground")));
                event.setBackground(cursor.getLong(cursor.getColumnIndex("background")));
                event.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
                event.setType(cursor.getString(cursor.getColumnIndex("type")));
                // The column name uses underscores while the field is camel case, so the two names
                // have to be kept in step by hand.
                event.setDownloadedInMode(cursor.getInt(cursor.getColumnIndex("downloaded_in_mode")));
                event.setSt(cursor.getInt(cursor.getColumnIndex("st")));
                event.setAp(cursor.getInt(cursor.getColumnIndex("ap")));
                event.setIess(cursor.getString(cursor.getColumnIndex("iess")));
                event.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                event.setDf(cursor.getInt(cursor.getColumnIndex("df")));
                event.setIntValue(cursor.getInt(cursor.getColumnIndex("intValue")));
                // This value is read and stored as text, while the ll and hl columns are read as
                // floats.
                event.setFloatValue(cursor.getString(cursor.getColumnIndex("floatValue")));
                event.setLl(cursor.getFloat(cursor.getColumnIndex("ll")));
                event.setHl(cursor.getFloat(cursor.getColumnIndex("hl")));
                event.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                event.setAr(cursor.getString(cursor.getColumnIndex("ar")));
                event.setRt(cursor.getString(cursor.getColumnIndex("rt")));

                events.add(event);
                cursor.moveToNext();
            }
        }
        return events;
    }
}
