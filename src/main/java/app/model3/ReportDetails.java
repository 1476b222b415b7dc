/*
 * Mutable report record that inherits Serializable and the label field from BaseModel. It adds
 * text fields, counters, timestamps, two TimeInterval lists and references to a PointType and a
 * ServerDto. Fields are public and are also reachable through getters and setters, which mostly
 * store values as given. Most text fields start as "-", numbers as 0 and lists as empty, so a
 * fresh instance returns no null for them.
 */
package app.model3;

import java.util.Collections;
import java.util.List;

import app.model.ServerDto;
import app.placeholder.PointType;

public class ReportDetails extends BaseModel {

    /**
     * Each of these text fields starts as "-", so its getter returns "-" until it is set. The
     * setters still accept null, and after that the getter returns null.
     */
    public String title = "-";
    public String description = "-";
    public String code = "-";
    public String owner = "-";
    public String subject = "-";
    public String category = "-";
    public String state = "-";
    public String note = "-";
    public String region = "-";
    public String version = "-";
    public String extra = "-";
    /**
     * Unlike the fields above, remark starts as null.
     */
    public String remark;
    /**
     * Both stay null until setDetails or setZone is called.
     */
    public PointType details;
    public ServerDto zone;
    /**
     * Numeric fields start at 0, and no setter checks sign or range.
     */
    public long duration;
    public long lastUpdate;
    public int level;
    public int retryCount;
    /**
     * Collections.emptyList() is immutable, so adding to a fresh instance's list throws
     * UnsupportedOperationException. setIntervals and setHistory replace the reference instead of
     * copying.
     */
    public List<TimeInterval> intervals = Collections.emptyList();
    public List<TimeInterval> history = Collections.emptyList();
    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // The value is not stored.
    public void setSequence(int sequence) {}

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setDescription(String description) {
        // A null description is ignored and the previous value, initially "-", is kept. Every
        // other String setter here stores null as given.
        if (description != null) {
            this.description = description;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The caller's list is stored as is, so later changes the caller makes to it show through
     * getIntervals.
     */
    public void setIntervals(List<TimeInterval> intervals) {
        this.intervals = intervals;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHistory(List<TimeInterval> history) {
        this.history = history;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(PointType details) {
        this.details = details;
    }

    public void setZone(ServerDto zone) {
        this.zone = zone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubject() {
        return subject;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getNote() {
        return note;
    }

    public List<TimeInterval> getIntervals() {
        return intervals;
    }

    public String getTitle() {
        return title;
    }

    public List<TimeInterval> getHistory() {
        return history;
    }

    public String getOwner() {
        return owner;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public PointType getDetails() {
        return details;
    }

    public ServerDto getZone() {
        return zone;
    }

    public String getState() {
        return state;
    }

    public String getRegion() {
        return region;
    }

    public String getVersion() {
        return version;
    }

    public int getLevel() {
        return level;
    }

    public String getExtra() {
        return extra;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getRemark() {
        return remark;
    }

    // Read by the share text and the statistics screen (ReportUtils, MultiTrendStatisticFragment).
    public long startTime;
    /**
     * These numbers start at 0 and attachmentPath at null, while portalName and
     * auxiliaryInformation start as "-".
     */
    public long endTime;
    public long objectId;
    public int mode;
    public int color;
    public String portalName = "-";
    public String attachmentPath;
    /**
     * This field has a getter but no setter, so it changes only by writing the public field.
     */
    public String auxiliaryInformation = "-";

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAuxiliaryInformation() {
        return auxiliaryInformation;
    }
}
