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
    public Measurement measurement;
    public PointRef pointRef;
    public int level;
    public NumberUtils number;
    public Float scale;
    public Float weight;
    public int pageSize;
    public Integer rank;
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
     * sgIds and tgIds are stored and returned as the same array, so a change through any holder is
     * seen by all.
     */
    public Integer[] sgIds;
    public Integer[] tgIds;
    /**
     * span and duration are distinct fields of the same type, as are shift and offset. Setting one
     * never changes the other.
     */
    public Duration span;
    public TimeValue startTime;
    public TimeValue endTime;
    public Long interval;
    /**
     * Whole seconds as a primitive, so it reads 0 until set. interval, by contrast, is a Long and
     * reads null until set.
     */
    public long stepSeconds;
    public String description;
    public String aux;
    public Long minId;
    public TimeOffset shift;
    public TimeOffset offset;
    public Duration duration;
    public String label;
    public Integer count;
    public String sourceName;
    /**
     * Nothing here checks that minScore is at most maxScore or that lowBound is at most highBound.
     */
    public Double minScore;
    public Double maxScore;
    public Double lowBound;
    public Double highBound;
    public ArtdType artdType;
    public QualityLevel quality;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'title' of type 'ReportRequest'
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Gets automatic field 'startTime' of type 'ReportRequest'
     */
    public final long getStartTime() {
        // A null startTime reads as -1, so a stored TimeValue(-1) cannot be told apart from unset.
        return TimeValue.valueOrDefault(startTime, -1);
    }

    /**
     * Gets automatic field 'scale' of type 'ReportRequest'
     */
    public final Float getScale() {
        return scale;
    }

    /**
     * Gets automatic field 'pointRef' of type 'ReportRequest'
     */
    public final PointRef getPointRef() {
        return pointRef;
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
     * Gets automatic field 'sgIds' of type 'ReportRequest'
     */
    public final Integer[] getSgIds() {
        // Returns the stored array itself, not a copy.
        return sgIds;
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
     * Gets automatic field 'tgIds' of type 'ReportRequest'
     */
    public final Integer[] getTgIds() {
        return tgIds;
    }

    /**
     * Gets automatic field 'offset' of type 'ReportRequest'
     */
    public final TimeOffset getOffset() {
        return offset;
    }

    /**
     * Gets automatic field 'duration' of type 'ReportRequest'
     */
    public final Duration getDuration() {
        return duration;
    }

    /**
     * Gets automatic field 'description' of type 'ReportRequest'
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Gets automatic field 'measurement' of type 'ReportRequest'
     */
    public final Measurement getMeasurement() {
        return measurement;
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
     * Gets automatic field 'number' of type 'ReportRequest'
     */
    public final NumberUtils getNumber() {
        return number;
    }

    /**
     * Gets automatic field 'ratio' of type 'ReportRequest'
     */
    public final Float getRatio() {
        return ratio;
    }

    /**
     * Gets automatic field 'artdType' of type 'ReportRequest'
     */
    public final ArtdType getArtdType() {
        return artdType;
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
     * Gets automatic field 'endTime' of type 'ReportRequest'
     */
    public final long getEndTime() {
        // A null endTime reads as 0, not -1 as startTime does. For example, both unset gives start
        // -1 and end 0.
        return TimeValue.valueOrDefault(endTime, 0);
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
     * Gets automatic field 'rank' of type 'ReportRequest'
     */
    public final Integer getRank() {
        return rank;
    }

    /**
     * Gets automatic field 'label' of type 'ReportRequest'
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Gets automatic field 'pageSize' of type 'ReportRequest'
     */
    public final int getPageSize() {
        // pageSize is an int, so it reads 0 until set.
        return pageSize;
    }

    /**
     * Gets automatic field 'lowBound' of type 'ReportRequest'
     */
    public final Double getLowBound() {
        return lowBound;
    }

    /**
     * Gets automatic field 'highBound' of type 'ReportRequest'
     */
    public final Double getHighBound() {
        return highBound;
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
     * Sets automatic field 'startTime' of type 'ReportRequest'
     */
    public final void setStartTime(TimeValue startTime) {
        // Stores the TimeValue by reference, so its public value field can still change
        // afterwards.
        this.startTime = startTime;
    }

    /**
     * Sets automatic field 'scale' of type 'ReportRequest'
     */
    public final void setScale(Float scale) {
        this.scale = scale;
    }

    /**
     * Sets automatic field 'pointRef' of type 'ReportRequest'
     */
    public final void setPointRef(PointRef pointRef) {
        this.pointRef = pointRef;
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
     * Sets automatic field 'sgIds' of type 'ReportRequest'
     */
    public final void setSgIds(Integer[] sgIds) {
        this.sgIds = sgIds;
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
     * Sets automatic field 'tgIds' of type 'ReportRequest'
     */
    public final void setTgIds(Integer[] tgIds) {
        this.tgIds = tgIds;
    }

    /**
     * Sets automatic field 'offset' of type 'ReportRequest'
     */
    public final void setOffset(TimeOffset offset) {
        this.offset = offset;
    }

    /**
     * Sets automatic field 'duration' of type 'ReportRequest'
     */
    public final void setDuration(Duration duration) {
        this.duration = duration;
    }

    /**
     * Sets automatic field 'description' of type 'ReportRequest'
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets automatic field 'measurement' of type 'ReportRequest'
     */
    public final void setMeasurement(Measurement measurement) {
        this.measurement = measurement;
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
     * Sets automatic field 'number' of type 'ReportRequest'
     */
    public final void setNumber(NumberUtils number) {
        this.number = number;
    }

    /**
     * Sets automatic field 'ratio' of type 'ReportRequest'
     */
    public final void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    /**
     * Sets automatic field 'artdType' of type 'ReportRequest'
     */
    public final void setArtdType(ArtdType artdType) {
        this.artdType = artdType;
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
     * Sets automatic field 'endTime' of type 'ReportRequest'
     */
    public final void setEndTime(TimeValue endTime) {
        this.endTime = endTime;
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
     * Sets automatic field 'rank' of type 'ReportRequest'
     */
    public final void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Sets automatic field 'label' of type 'ReportRequest'
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets automatic field 'pageSize' of type 'ReportRequest'
     */
    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sets automatic field 'lowBound' of type 'ReportRequest'
     */
    public final void setLowBound(Double lowBound) {
        this.lowBound = lowBound;
    }

    /**
     * Sets automatic field 'highBound' of type 'ReportRequest'
     */
    public final void setHighBound(Double highBound) {
        this.highBound = highBound;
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
    //endregion
}
