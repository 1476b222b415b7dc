/*
 * Holds one trend series: a point's identity and description, its scale type and numeric bounds,
 * color and bit position, plus its timestamped samples as one flat list and as lists keyed by
 * integer. fromCursor fills only the metadata from the Cursor's current row; values,
 * tabularValues, from, till and serverDto keep their defaults until a caller sets them.
 */
package app.model;

import android.database.Cursor;

import model.PointGroupRepository;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.placeholder.PointType;
import lombok.Data;

@Data
public class PointTrendDto {

    private String iess;
    private String desc;

    /**
     * Collections.emptyList() is immutable, so samples are assigned by replacing the list through
     * setValues rather than by adding to it.
     */
    private List<PointTrendValueDto> values = Collections.emptyList();
    private Map<Integer, List<PointTrendValueDto>> tabularValues = new LinkedHashMap<>();

    private PointType pointType;
    private Float tb;
    private Float bb;
    private Float hl;
    private Float ll;
    private Integer dp;

    private boolean main;
    /**
     * Stays MIN_MAX when the row's scale_type is null, because fromCursor overrides it only for a
     * non-null value.
     */
    private PointGroupRepository scaleType = PointGroupRepository.MIN_MAX;

    private int bitPosition;
    private int color;
    private long from;
    private long till;
    private long pointGroupId;

    private String un;

    private ServerDto serverDto;

    public static PointTrendDto fromCursor(Cursor cursor) {
        PointTrendDto dto = new PointTrendDto();
        // Enum names are stored as text; text matching no PointType constant makes valueOf throw
        // IllegalArgumentException.
        String pointType = cursor.getString(cursor.getColumnIndex("rt"));
        if (pointType != null) {
            dto.setPointType(PointType.valueOf(pointType));
        }
        dto.setMain(cursor.getInt(cursor.getColumnIndex("main")) == 1);
        String scaleType = cursor.getString(cursor.getColumnIndex("scale_type"));
        if (scaleType != null) {
            dto.setScaleType(PointGroupRepository.valueOf(scaleType));
        }
        dto.setIess(cursor.getString(cursor.getColumnIndex("iess")));
        dto.setUn(cursor.getString(cursor.getColumnIndex("un")));
        dto.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        dto.setDp(cursor.getInt(cursor.getColumnIndex("dp")));
        dto.setBitPosition(cursor.getInt(cursor.getColumnIndex("bit")));
        dto.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        dto.setPointGroupId(cursor.getLong(cursor.getColumnIndex("_id")));
        // Bounds are read as text and parsed, so a null column leaves the field null rather than
        // 0; non-numeric text makes Float.valueOf throw NumberFormatException.
        String hl = cursor.getString(cursor.getColumnIndex("hl"));
        if(hl != null) {
            dto.setHl(Float.valueOf(hl));
        }
        String ll = cursor.getString(cursor.getColumnIndex("ll"));
        if(ll != null) {
            dto.setLl(Float.valueOf(ll));
        }
        String tb = cursor.getString(cursor.getColumnIndex("tb"));
        if(tb != null) {
            dto.setTb(Float.valueOf(tb));
        }
        String bb = cursor.getString(cursor.getColumnIndex("bb"));
        if(bb != null) {
            dto.setBb(Float.valueOf(bb));
        }
        return dto;
    }
}
