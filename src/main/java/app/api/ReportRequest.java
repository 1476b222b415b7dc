package app.api;

import java.io.Serializable;

import model.ArtdType;
import model.NumberUtils;
import app.placeholder.PointType;
import model.QualityLevel;

/**
 * Serializable holder of report parameters. Boxed fields are null when unset. The primitives
 * level, pageSize and stepSeconds read 0 instead, so for them an explicit 0 looks the same as
 * unset.
 */
public class ReportRequest implements Serializable {

    /**
     * Boxed numbers such as ratio, scale, weight and threshold may be null, and unboxing an unset
     * one into a primitive throws a NullPointerException.
     */
    public Float ratio;
    /**
     * Measurement, PointRef, Duration and TimeValue are Serializable. Every other non-null field
     * value must be serializable too, or writing this object throws NotSerializableException.
     */
    public Measurement value;
    public PointRef pointId;
    public int level;
    public NumberUtils ar;
    public Float scale;
    public Float weight;
    public int pageSize;
    public Integer ap;
    public Float threshold;
    public PointType pointType;
    /**
     * maxId, lastId and minId are boxed, so null marks them unset and 0 is an ordinary value.
     */
    public Long maxId;
    public Long lastId;
    public String name;
    public String title;
    public Float tolerance;
    public Double factor;
    /**
     * sg and tg are stored and returned as the same array, so a change through any holder is
     * seen by all.
     */
    public Integer[] sg;
    public Integer[] tg;
    /**
     * span and tss are distinct fields of the same type, as are shift and ts. Setting one
     * never changes the other.
     */
    public Duration span;
    public TimeValue foreground;
    public TimeValue background;
    public Long interval;
    /**
     * Whole seconds as a primitive, so it reads 0 until set. interval, by contrast, is a Long and
     * reads null until set.
     */
    public long stepSeconds;
    public String desc;
    public String aux;
    public Long minId;
    public TimeOffset shift;
    public TimeOffset ts;
    public Duration tss;
    public String un;
    public Integer count;
    public String sourceName;
    /**
     * Nothing here checks that minScore is at most maxScore or that ll is at most hl.
     */
    public Double minScore;
    public Double maxScore;
    public Float ll;
    public Float hl;
    public ArtdType artd;
    public QualityLevel quality;
    /**
     * The rest of the point record, under the names it has on the wire and in the point table:
     * ard, the actual time at and its span atss, the top and bottom bounds tb and bb, the display
     * values dard, dbb, dtb, dhl, dll, ddp and dun, the format df and decimal places dp, the report
     * and source descriptions rd and sd, the status st and xst1..xst3, and current_ts.
     */
    public Float ard;
    public TimeOffset at;
    public Duration atss;
    public Float bb;
    public Float tb;
    public Double dard;
    public Double dbb;
    public Double dtb;
    public Double dhl;
    public Double dll;
    public Integer ddp;
    public Integer df;
    public Integer dp;
    public String dun;
    public String rd;
    public String sd;
    public Long st;
    public Long xst1;
    public Long xst2;
    public Long xst3;
    public Long currentTs;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'title' of type 'ReportRequest'
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Gets automatic field 'foreground' of type 'ReportRequest'
     */
    public final long getForeground() {
        // A null foreground reads as -1, so a stored TimeValue(-1) cannot be told apart from unset.
        return TimeValue.valueOrDefault(foreground, -1);
    }

    /**
     * Gets automatic field 'scale' of type 'ReportRequest'
     */
    public final Float getScale() {
        return scale;
    }

    /**
     * Gets automatic field 'pointId' of type 'ReportRequest'
     */
    public final PointRef getPointId() {
        return pointId;
    }

    /**
     * Gets automatic field 'threshold' of type 'ReportRequest'
     */
    public final Float getThreshold() {
        return threshold;
    }

    /**
     * Gets automatic field 'quality' of type 'ReportRequest'
     */
    public final QualityLevel getQuality() {
        return quality;
    }

    /**
     * Gets automatic field 'sourceName' of type 'ReportRequest'
     */
    public final String getSourceName() {
        return sourceName;
    }

    /**
     * Gets automatic field 'pointType' of type 'ReportRequest'
     */
    public final PointType getPointType() {
        return pointType;
    }

    /**
     * Gets automatic field 'aux' of type 'ReportRequest'
     */
    public final String getAux() {
        return aux;
    }

    /**
     * Gets automatic field 'sg' of type 'ReportRequest'
     */
    public final Integer[] getSg() {
        // Returns the stored array itself, not a copy.
        return sg;
    }

    /**
     * Gets automatic field 'stepSeconds' of type 'ReportRequest'
     */
    public final long getStepSeconds() {
        return stepSeconds;
    }

    /**
     * Gets automatic field 'weight' of type 'ReportRequest'
     */
    public final Float getWeight() {
        return weight;
    }

    /**
     * Gets automatic field 'tg' of type 'ReportRequest'
     */
    public final Integer[] getTg() {
        return tg;
    }

    /**
     * Gets automatic field 'ts' of type 'ReportRequest'
     */
    public final TimeOffset getTs() {
        return ts;
    }

    /**
     * Gets automatic field 'tss' of type 'ReportRequest'
     */
    public final Duration getTss() {
        return tss;
    }

    /**
     * Gets automatic field 'desc' of type 'ReportRequest'
     */
    public final String getDesc() {
        return desc;
    }

    /**
     * Gets automatic field 'value' of type 'ReportRequest'
     */
    public final Measurement getValue() {
        return value;
    }

    /**
     * Gets automatic field 'minId' of type 'ReportRequest'
     */
    public final Long getMinId() {
        return minId;
    }

    /**
     * Gets automatic field 'maxId' of type 'ReportRequest'
     */
    public final Long getMaxId() {
        return maxId;
    }

    /**
     * Gets automatic field 'lastId' of type 'ReportRequest'
     */
    public final Long getLastId() {
        return lastId;
    }

    /**
     * Gets automatic field 'level' of type 'ReportRequest'
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Gets automatic field 'ar' of type 'ReportRequest'
     */
    public final NumberUtils getAr() {
        return ar;
    }

    /**
     * Gets automatic field 'ratio' of type 'ReportRequest'
     */
    public final Float getRatio() {
        return ratio;
    }

    /**
     * Gets automatic field 'artd' of type 'ReportRequest'
     */
    public final ArtdType getArtd() {
        return artd;
    }

    /**
     * Gets automatic field 'shift' of type 'ReportRequest'
     */
    public final TimeOffset getShift() {
        return shift;
    }

    /**
     * Gets automatic field 'span' of type 'ReportRequest'
     */
    public final Duration getSpan() {
        return span;
    }

    /**
     * Gets automatic field 'name' of type 'ReportRequest'
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets automatic field 'background' of type 'ReportRequest'
     */
    public final long getBackground() {
        // A null background reads as 0, not -1 as foreground does. For example, both unset gives
        // foreground -1 and background 0.
        return TimeValue.valueOrDefault(background, 0);
    }

    /**
     * Gets automatic field 'tolerance' of type 'ReportRequest'
     */
    public final Float getTolerance() {
        return tolerance;
    }

    /**
     * Gets automatic field 'interval' of type 'ReportRequest'
     */
    public Long getInterval() {
        // Unlike the other accessors, getInterval and setInterval are not final, so a subclass can
        // override them.
        return interval;
    }

    /**
     * Gets automatic field 'minScore' of type 'ReportRequest'
     */
    public final Double getMinScore() {
        return minScore;
    }

    /**
     * Gets automatic field 'maxScore' of type 'ReportRequest'
     */
    public final Double getMaxScore() {
        return maxScore;
    }

    /**
     * Gets automatic field 'ap' of type 'ReportRequest'
     */
    public final Integer getAp() {
        return ap;
    }

    /**
     * Gets automatic field 'un' of type 'ReportRequest'
     */
    public final String getUn() {
        return un;
    }

    /**
     * Gets automatic field 'pageSize' of type 'ReportRequest'
     */
    public final int getPageSize() {
        // pageSize is an int, so it reads 0 until set.
        return pageSize;
    }

    /**
     * Gets automatic field 'll' of type 'ReportRequest'
     */
    public final Float getLl() {
        return ll;
    }

    /**
     * Gets automatic field 'hl' of type 'ReportRequest'
     */
    public final Float getHl() {
        return hl;
    }

    /**
     * Gets automatic field 'count' of type 'ReportRequest'
     */
    public final Integer getCount() {
        return count;
    }

    /**
     * Gets automatic field 'factor' of type 'ReportRequest'
     */
    public final Double getFactor() {
        return factor;
    }

    /**
     * Sets automatic field 'title' of type 'ReportRequest'
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets automatic field 'foreground' of type 'ReportRequest'
     */
    public final void setForeground(TimeValue foreground) {
        // Stores the TimeValue by reference, so its public value field can still change
        // afterwards.
        this.foreground = foreground;
    }

    /**
     * Sets automatic field 'scale' of type 'ReportRequest'
     */
    public final void setScale(Float scale) {
        this.scale = scale;
    }

    /**
     * Sets automatic field 'pointId' of type 'ReportRequest'
     */
    public final void setPointId(PointRef pointId) {
        this.pointId = pointId;
    }

    /**
     * Sets automatic field 'threshold' of type 'ReportRequest'
     */
    public final void setThreshold(Float threshold) {
        this.threshold = threshold;
    }

    /**
     * Sets automatic field 'quality' of type 'ReportRequest'
     */
    public final void setQuality(QualityLevel quality) {
        this.quality = quality;
    }

    /**
     * Sets automatic field 'sourceName' of type 'ReportRequest'
     */
    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Sets automatic field 'pointType' of type 'ReportRequest'
     */
    public final void setPointType(PointType pointType) {
        this.pointType = pointType;
    }

    /**
     * Sets automatic field 'aux' of type 'ReportRequest'
     */
    public final void setAux(String aux) {
        this.aux = aux;
    }

    /**
     * Sets automatic field 'sg' of type 'ReportRequest'
     */
    public final void setSg(Integer[] sg) {
        this.sg = sg;
    }

    /**
     * Sets automatic field 'stepSeconds' of type 'ReportRequest'
     */
    public final void setStepSeconds(long stepSeconds) {
        this.stepSeconds = stepSeconds;
    }

    /**
     * Sets automatic field 'weight' of type 'ReportRequest'
     */
    public final void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * Sets automatic field 'tg' of type 'ReportRequest'
     */
    public final void setTg(Integer[] tg) {
        this.tg = tg;
    }

    /**
     * Sets automatic field 'ts' of type 'ReportRequest'
     */
    public final void setTs(TimeOffset ts) {
        this.ts = ts;
    }

    /**
     * Sets automatic field 'tss' of type 'ReportRequest'
     */
    public final void setTss(Duration tss) {
        this.tss = tss;
    }

    /**
     * Sets automatic field 'desc' of type 'ReportRequest'
     */
    public final void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Sets automatic field 'value' of type 'ReportRequest'
     */
    public final void setValue(Measurement value) {
        this.value = value;
    }

    /**
     * Sets automatic field 'minId' of type 'ReportRequest'
     */
    public final void setMinId(Long minId) {
        this.minId = minId;
    }

    /**
     * Sets automatic field 'maxId' of type 'ReportRequest'
     */
    public final void setMaxId(Long maxId) {
        this.maxId = maxId;
    }

    /**
     * Sets automatic field 'lastId' of type 'ReportRequest'
     */
    public final void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    /**
     * Sets automatic field 'level' of type 'ReportRequest'
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets automatic field 'ar' of type 'ReportRequest'
     */
    public final void setAr(NumberUtils ar) {
        this.ar = ar;
    }

    /**
     * Sets automatic field 'ratio' of type 'ReportRequest'
     */
    public final void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    /**
     * Sets automatic field 'artd' of type 'ReportRequest'
     */
    public final void setArtd(ArtdType artd) {
        this.artd = artd;
    }

    /**
     * Sets automatic field 'shift' of type 'ReportRequest'
     */
    public final void setShift(TimeOffset shift) {
        this.shift = shift;
    }

    /**
     * Sets automatic field 'span' of type 'ReportRequest'
     */
    public final void setSpan(Duration span) {
        this.span = span;
    }

    /**
     * Sets automatic field 'name' of type 'ReportRequest'
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Sets automatic field 'background' of type 'ReportRequest'
     */
    public final void setBackground(TimeValue background) {
        this.background = background;
    }

    /**
     * Sets automatic field 'tolerance' of type 'ReportRequest'
     */
    public final void setTolerance(Float tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Sets automatic field 'interval' of type 'ReportRequest'
     */
    public void setInterval(Long interval) {
        this.interval = interval;
    }

    /**
     * Sets automatic field 'minScore' of type 'ReportRequest'
     */
    public final void setMinScore(Double minScore) {
        this.minScore = minScore;
    }

    /**
     * Sets automatic field 'maxScore' of type 'ReportRequest'
     */
    public final void setMaxScore(Double maxScore) {
        this.maxScore = maxScore;
    }

    /**
     * Sets automatic field 'ap' of type 'ReportRequest'
     */
    public final void setAp(Integer ap) {
        this.ap = ap;
    }

    /**
     * Sets automatic field 'un' of type 'ReportRequest'
     */
    public final void setUn(String un) {
        this.un = un;
    }

    /**
     * Sets automatic field 'pageSize' of type 'ReportRequest'
     */
    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sets automatic field 'll' of type 'ReportRequest'
     */
    public final void setLl(Float ll) {
        this.ll = ll;
    }

    /**
     * Sets automatic field 'hl' of type 'ReportRequest'
     */
    public final void setHl(Float hl) {
        this.hl = hl;
    }

    /**
     * Sets automatic field 'count' of type 'ReportRequest'
     */
    public final void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Sets automatic field 'factor' of type 'ReportRequest'
     */
    public final void setFactor(Double factor) {
        this.factor = factor;
    }
    public final Float getArd() {
        return ard;
    }

    public final void setArd(Float ard) {
        this.ard = ard;
    }

    public final TimeOffset getAt() {
        return at;
    }

    public final void setAt(TimeOffset at) {
        this.at = at;
    }

    public final Duration getAtss() {
        return atss;
    }

    public final void setAtss(Duration atss) {
        this.atss = atss;
    }

    public final Float getBb() {
        return bb;
    }

    public final void setBb(Float bb) {
        this.bb = bb;
    }

    public final Float getTb() {
        return tb;
    }

    public final void setTb(Float tb) {
        this.tb = tb;
    }

    public final Double getDard() {
        return dard;
    }

    public final void setDard(Double dard) {
        this.dard = dard;
    }

    public final Double getDbb() {
        return dbb;
    }

    public final void setDbb(Double dbb) {
        this.dbb = dbb;
    }

    public final Double getDtb() {
        return dtb;
    }

    public final void setDtb(Double dtb) {
        this.dtb = dtb;
    }

    public final Double getDhl() {
        return dhl;
    }

    public final void setDhl(Double dhl) {
        this.dhl = dhl;
    }

    public final Double getDll() {
        return dll;
    }

    public final void setDll(Double dll) {
        this.dll = dll;
    }

    public final Integer getDdp() {
        return ddp;
    }

    public final void setDdp(Integer ddp) {
        this.ddp = ddp;
    }

    public final Integer getDf() {
        return df;
    }

    public final void setDf(Integer df) {
        this.df = df;
    }

    public final Integer getDp() {
        return dp;
    }

    public final void setDp(Integer dp) {
        this.dp = dp;
    }

    public final String getDun() {
        return dun;
    }

    public final void setDun(String dun) {
        this.dun = dun;
    }

    public final String getRd() {
        return rd;
    }

    public final void setRd(String rd) {
        this.rd = rd;
    }

    public final String getSd() {
        return sd;
    }

    public final void setSd(String sd) {
        this.sd = sd;
    }

    public final Long getSt() {
        return st;
    }

    public final void setSt(Long st) {
        this.st = st;
    }

    public final Long getXst1() {
        return xst1;
    }

    public final void setXst1(Long xst1) {
        this.xst1 = xst1;
    }

    public final Long getXst2() {
        return xst2;
    }

    public final void setXst2(Long xst2) {
        this.xst2 = xst2;
    }

    public final Long getXst3() {
        return xst3;
    }

    public final void setXst3(Long xst3) {
        this.xst3 = xst3;
    }

    public final Long getCurrentTs() {
        return currentTs;
    }

    public final void setCurrentTs(Long currentTs) {
        this.currentTs = currentTs;
    }
    //endregion
}
