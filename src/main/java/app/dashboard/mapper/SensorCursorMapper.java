/*
 * Copies the current row of a sensor query cursor into a ReportRequest, finding each column by
 * name. The cursor must already be positioned on a row, and the method never moves it. Nullable
 * measurement and limit columns are checked first and left unset when null. Columns without a
 * check are passed straight to the setters or converters.
 */
package app.dashboard.mapper;

import android.database.Cursor;

import app.api.Duration;
import app.api.Measurement;
import app.api.PointRef;
import app.api.ReportRequest;
import app.api.TimeOffset;
import app.api.TimeValue;
import model.ArtdType;
import model.NumberUtils;
import app.placeholder.PointType;
import model.QualityLevel;

public final class SensorCursorMapper {

    public static ReportRequest fromCursor(Cursor cursor) {
        ReportRequest sensor = new ReportRequest();

        PointRef pointRef = new PointRef();
        pointRef.setId(cursor.getLong(cursor.getColumnIndex("sid")));
        pointRef.setIess(cursor.getString(cursor.getColumnIndex("iess")));
        pointRef.setIdcs(cursor.getString(cursor.getColumnIndex("idcs")));
        pointRef.setZd(cursor.getString(cursor.getColumnIndex("zd")));
        sensor.setPointId(pointRef);
        // rt, quality and ar are read without a null check and converted with valueOf, so each
        // must hold text that valueOf accepts for its type.
        @SuppressWarnings("ConstantConditions")
        PointType pointType = PointType.valueOf(cursor.getString(cursor.getColumnIndex("rt")));
        sensor.setPointType(pointType);
        Measurement measurement = new Measurement();
        // Each measurement column is first read as text to test for null, so a missing value
        // leaves the matching Measurement field unset instead of storing a number read from NULL.
        if (cursor.getString(cursor.getColumnIndex("av")) != null) {
            measurement.setValue(cursor.getFloat(cursor.getColumnIndex("av")));
        }
        if (cursor.getString(cursor.getColumnIndex("dav")) != null) {
            measurement.setDouble(cursor.getDouble(cursor.getColumnIndex("dav")));
        }
        if (cursor.getString(cursor.getColumnIndex("bv")) != null) {
            // Boolean.valueOf gives true only for the text "true", ignoring case.
            measurement.setBool(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bv"))));
        }
        if (cursor.getString(cursor.getColumnIndex("pv")) != null) {
            measurement.setLongL(cursor.getLong(cursor.getColumnIndex("pv")));
        }
        if (cursor.getString(cursor.getColumnIndex("ipv")) != null) {
            measurement.setLongK(cursor.getLong(cursor.getColumnIndex("ipv")));
        }
        // Runs whenever bv is non-null and overwrites the value set above, so the stored flag is
        // true only for the text "1"; for "true" it ends false.
        if (cursor.getString(cursor.getColumnIndex("bv")) != null) {
            measurement.setBool(cursor.getString(cursor.getColumnIndex("bv")).equals("1"));
        }
        sensor.setValue(measurement);

        @SuppressWarnings("ConstantConditions")
        QualityLevel quality = QualityLevel.valueOf(cursor.getString(cursor.getColumnIndex("quality")));
        sensor.setQuality(quality);
        // ts and at become TimeOffset values and tss and atss Duration values, each built from the
        // column's long.
        sensor.setTs(new TimeOffset(cursor.getLong(cursor.getColumnIndex("ts"))));
        sensor.setTss(new Duration(cursor.getLong(cursor.getColumnIndex("tss"))));
        sensor.setAt(new TimeOffset(cursor.getLong(cursor.getColumnIndex("at"))));
        sensor.setAtss(new Duration(cursor.getLong(cursor.getColumnIndex("atss"))));
        sensor.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        sensor.setSt(cursor.getLong(cursor.getColumnIndex("st")));
        sensor.setXst1(cursor.getLong(cursor.getColumnIndex("xst1")));
        sensor.setXst2(cursor.getLong(cursor.getColumnIndex("xst2")));
        sensor.setXst3(cursor.getLong(cursor.getColumnIndex("xst3")));
        @SuppressWarnings("ConstantConditions")
        NumberUtils aggregationRule = NumberUtils.valueOf(cursor.getString(cursor.getColumnIndex("ar")));
        sensor.setAr(aggregationRule);
        String ardts = cursor.getString(cursor.getColumnIndex("artd"));
        // artd is optional. When present, it must be an exact ArtdType name.
        if (ardts != null) {
            sensor.setArtd(ArtdType.valueOf(ardts));
        }
        sensor.setDf(cursor.getInt(cursor.getColumnIndex("df")));
        sensor.setAp(cursor.getInt(cursor.getColumnIndex("ap")));
        sensor.setAux(cursor.getString(cursor.getColumnIndex("aux")));
        sensor.setUn(cursor.getString(cursor.getColumnIndex("un")));
        sensor.setArd(cursor.getFloat(cursor.getColumnIndex("ard")));
        // dp, tb, bb, hl and ll are stored as text and parsed here; null leaves the field unset,
        // and text that is not a number makes Integer.valueOf or Float.valueOf throw
        // NumberFormatException.
        String dps = cursor.getString(cursor.getColumnIndex("dp"));
        if (dps != null) {
            sensor.setDp(Integer.valueOf(dps));
        }
        String tbs = cursor.getString(cursor.getColumnIndex("tb"));
        if (tbs != null) {
            sensor.setTb(Float.valueOf(tbs));
        }
        String bbs = cursor.getString(cursor.getColumnIndex("bb"));
        if (bbs != null) {
            sensor.setBb(Float.valueOf(bbs));
        }
        String hls = cursor.getString(cursor.getColumnIndex("hl"));
        if (hls != null) {
            sensor.setHl(Float.valueOf(hls));
        }
        String lls = cursor.getString(cursor.getColumnIndex("ll"));
        if (lls != null) {
            sensor.setLl(Float.valueOf(lls));
        }
        sensor.setDun(cursor.getString(cursor.getColumnIndex("dun")));
        // ddp through dll are read directly as int and double, with no null check, unlike dp
        // through ll above.
        sensor.setDdp(cursor.getInt(cursor.getColumnIndex("ddp")));
        sensor.setDard(cursor.getDouble(cursor.getColumnIndex("dard")));
        sensor.setDtb(cursor.getDouble(cursor.getColumnIndex("dtb")));
        sensor.setDbb(cursor.getDouble(cursor.getColumnIndex("dbb")));
        sensor.setDhl(cursor.getDouble(cursor.getColumnIndex("dhl")));
        sensor.setDll(cursor.getDouble(cursor.getColumnIndex("dll")));
        sensor.setSd(cursor.getString(cursor.getColumnIndex("sd")));
        sensor.setRd(cursor.getString(cursor.getColumnIndex("rd")));
        sensor.setForeground(new TimeValue(cursor.getLong(cursor.getColumnIndex("foreground"))));
        sensor.setBackground(new TimeValue(cursor.getLong(cursor.getColumnIndex("background"))));
        sensor.setCurrentTs(cursor.getLong(cursor.getColumnIndex("current_ts")));

        return sensor;
    }
}
