/*
 * Describes one point configured in a trend group, built from a database row by one of two factory
 * methods that read different column sets. Lombok equals and hashCode compare the identifying and
 * scaling fields but skip color, main, selected and tabularFunctions, so two entries differing
 * only in those compare equal. isSameKey gives a narrower match on iess, point type, bit position
 * and server id.
 */
package app.model;

import android.database.Cursor;

import model.PointGroupRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.placeholder.PointType;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class PointTrendInfoDto implements Serializable {

    private String iess;
    private String desc;
    private PointType pointType;

    @EqualsAndHashCode.Exclude
    private int color;
    @EqualsAndHashCode.Exclude
    private boolean main;

    //ID of the point trend group
    private long pointGroupId;
    private int bitPosition;
    private PointGroupRepository scaleType;

    @EqualsAndHashCode.Exclude
    private boolean selected;

    private Float bb;
    private Float tb;
    private Float hl;
    private Float ll;
    private Integer dp;

    private Integer pointId;

    private String un;

    private ServerDto serverDto;

    /**
     * Starts as a mutable ArrayList, so callers can append functions to it directly.
     */
    @EqualsAndHashCode.Exclude
    private List<PointTrendGroupFunctionDto> tabularFunctions = new ArrayList<>();

    /**
     * Maps a full point-group row; main is true only when the column holds exactly 1, and dp and
     * point_id are read as text so a null column leaves them null instead of 0.
     */
    public static PointTrendInfoDto fromCursor(Cursor cursor) {
        PointTrendInfoDto dto = new PointTrendInfoDto();
        dto.setIess(cursor.getString(cursor.getColumnIndex("iess")));
        dto.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        dto.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        dto.setBitPosition(cursor.getInt(cursor.getColumnIndex("bit")));
        String pointType = cursor.getString(cursor.getColumnIndex("rt"));
        if (pointType != null) {
            dto.setPointType(PointType.valueOf(pointType));
        }
        dto.setPointGroupId(cursor.getLong(cursor.getColumnIndex("_id")));
        dto.setMain(cursor.getInt(cursor.getColumnIndex("main")) == 1);
        String scaleType = cursor.getString(cursor.getColumnIndex("scale_type"));
        // This path has no null guard: Enum.valueOf with a null name throws NullPointerException,
        // so rows read here need scale_type set.
        dto.setScaleType(PointGroupRepository.valueOf(scaleType));
        String dpRaw = cursor.getString(cursor.getColumnIndex("dp"));
        if(dpRaw != null){
            dto.setDp(Integer.parseInt(dpRaw));
        }
        String bb = cursor.getString(cursor.getColumnIndex("bb"));
        if(bb != null) {
            dto.setBb(Float.valueOf(bb));
        }
        String tb = cursor.getString(cursor.getColumnIndex("tb"));
        if(tb != null) {
            dto.setTb(Float.valueOf(tb));
        }
        String hl = cursor.getString(cursor.getColumnIndex("hl"));
        if(hl != null) {
            dto.setHl(Float.valueOf(hl));
        }
        String ll = cursor.getString(cursor.getColumnIndex("ll"));
        if(ll != null) {
            dto.setLl(Float.valueOf(ll));
        }
        String pointId = cursor.getString(cursor.getColumnIndex("point_id"));
        if (pointId != null) {
            dto.setPointId(Integer.parseInt(pointId));
        }
        return dto;
    }

    /**
     * Reads a smaller column set under its own names (description, point_type), always marks the
     * entry as main and sets un; color, scale type, bb, tb and point_id keep their defaults.
     */
    public static PointTrendInfoDto fromCursorSimple(Cursor cursor) {
        PointTrendInfoDto dto = new PointTrendInfoDto();
        dto.setPointGroupId(cursor.getLong(cursor.getColumnIndex("_id")));
        dto.setIess(cursor.getString(cursor.getColumnIndex("iess")));
        dto.setBitPosition(cursor.getInt(cursor.getColumnIndex("bit")));
        dto.setDesc(cursor.getString(cursor.getColumnIndex("description")));
        dto.setUn(cursor.getString(cursor.getColumnIndex("un")));
        dto.setMain(true);
        String pointType = cursor.getString(cursor.getColumnIndex("point_type"));
        if (pointType != null) {
            dto.setPointType(PointType.valueOf(pointType));
        }
        String dpRaw = cursor.getString(cursor.getColumnIndex("dp"));
        if(dpRaw != null){
            dto.setDp(Integer.valueOf(dpRaw));
        }
        String ll = cursor.getString(cursor.getColumnIndex("ll"));
        if(ll != null){
            dto.setLl(Float.valueOf(ll));
        }
        String hl = cursor.getString(cursor.getColumnIndex("hl"));
        if(hl != null){
            dto.setHl(Float.valueOf(hl));
        }
        return dto;
    }

    /**
     * Unlike equals, ignores desc, bounds and point id; compare's iess and the serverDto of both
     * objects must be non-null, or getIess().equals or serverDto.getId() throws
     * NullPointerException.
     */
    public boolean isSameKey(PointTrendInfoDto compare) {
        return compare != null && compare.getIess().equals(this.iess)
                && this.pointType == compare.getPointType() && this.bitPosition == compare.getBitPosition()
                && this.serverDto.getId() == compare.serverDto.getId();
    }
}
