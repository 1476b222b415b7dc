/*
 * Holds search criteria as a Serializable object shared by the filter views, which fill it through
 * its setters. It turns these criteria into API requests: FilterParams through toSearchRequest,
 * and ItemRequest through toDetailedRequest and toBasicRequest. reset restores the defaults, and
 * applyDefaultRange fills in the last 24 hours when no dates are set. toSearchRequest needs both
 * dates to be non-null, because toTimeRange dereferences them.
 */
package pl.com.tt.android.edsclient.components.filter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.placeholder.PointType;
import model.EventCategory;

import pl.com.tt.android.edsclient.model.ModelSettingsNode;

import app.api.FilterParams;
import app.api.ItemRequest;
import app.api.Period;
import app.api.TimeOffset;

/**
 * Filtr
 */
public class SearchFilter implements Serializable {

    /**
     * One day, 86,400,000 ms.
     */
    public final static Long DAY_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
    public final static Long DEFAULT_LIMIT = 200L;
    public String keyword = null;
    public List<EventCategory> types = null;
    public Date fromDate;
    public Date toDate;
    public String category = null;
    public String manufacturer = null;
    public String name = null;
    /**
     * Restored by reset and compared in isDefault.
     */
    public Long limit = DEFAULT_LIMIT;
    public List<Integer> tgIds = null;
    public List<PointType> statusList = null;
    /**
     * Starts as null. reset calls clear on it and isDefault calls isEmpty, so it must be set
     * before either is used.
     */
    public List<Integer> selectedTgs = null;
    /**
     * Written by FilterTimeRangeView from its range checkbox.
     */
    public Boolean flag = false;

    public SearchFilter(String name) {
        this.name = name;
    }

    public SearchFilter() {
    }

    public void setKeyword(String keyword){this.keyword = keyword;};

    public void setTypes(List<EventCategory> types) {
        this.types = types;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    /**
     * Acts only when both dates are null. If only one is set, both are left unchanged. Otherwise
     * toDate is now and fromDate is 86,400,000 ms earlier.
     */
    public void applyDefaultRange() {
        if (fromDate == null && toDate == null) {
            toDate = new Date();
            fromDate = new Date(toDate.getTime() - DAY_MILLIS);
        }
    }

    public void setTgIds(List<Integer> tgIds) {
        this.tgIds = tgIds;
    }

    public void setStatusList(List<PointType> statusList){
        this.statusList = statusList;
    }

    public void setSelectedTgs(List<Integer> selectedTgs) {
        this.selectedTgs = selectedTgs;
    }

    public void setFlag(Boolean flag) { this.flag = flag; }

    /**
     * Lowercases the text, then turns each a-z letter into a two-case class. For example, "Ab1"
     * becomes "[Aa][Bb]1". Other characters, including regex symbols such as ".", are copied
     * unchanged.
     */
    public final String toCaseInsensitivePattern(String value) {

        value = value.toLowerCase();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < value.length(); ++i) {
            String ch = value.substring(i, i + 1);
            if (ch.matches("[a-z]")) {
                builder.append("[").append(ch.toUpperCase()).append(ch.toLowerCase()).append("]");
            } else {
                builder.append(ch);
            }
        }

        return builder.toString();
    }

    /**
     * Clearing the dates lets applyDefaultRange set the last 24 hours. Types and statuses become
     * every enum value. selectedTgs is cleared in place rather than replaced, so any code holding
     * that list reference sees it emptied.
     */
    public void reset(){
        keyword = null;
        fromDate = null;
        toDate = null;
        category = null;
        manufacturer = null;
        name = null;
        limit = DEFAULT_LIMIT;
        types =  Arrays.asList(EventCategory.values());
        tgIds = ModelSettingsNode.buildOneToEightList();
        statusList = Arrays.asList(PointType.values());
        selectedTgs.clear();
        flag = false;
        applyDefaultRange();
    }

    /**
     * name goes through toCaseInsensitivePattern, tgIds become priorities and selectedTgs become
     * target groups.
     */
    public FilterParams toSearchRequest() {
        FilterParams result = new FilterParams();

        result.setCategories(types);
        result.setIessRegex(toCaseInsensitivePattern(name));
        result.setPriorities(tgIds);
        result.setPointTypes(statusList);
        result.setTargetGroups(selectedTgs);
        result.setPeriod(toTimeRange(fromDate, toDate));
        return result;
    }

    /**
     * Sends name as it stands, with no case pattern. It differs from toBasicRequest only in the
     * setStSet call.
     */
    public ItemRequest toDetailedRequest() {
        ItemRequest rq = new ItemRequest();

        rq.setIessRegex(name);
        rq.setAuxRegex(keyword);
        rq.setDescRegex(category);
        rq.setIdcsRegex(manufacturer);
        rq.setPointTypes(statusList);
        rq.setTgs(selectedTgs);
        rq.setStSet(128L);

        return rq;
    }

    public ItemRequest toBasicRequest() {
        ItemRequest rq = new ItemRequest();

        rq.setIessRegex(name);
        rq.setAuxRegex(keyword);
        rq.setDescRegex(category);
        rq.setIdcsRegex(manufacturer);
        rq.setPointTypes(statusList);
        rq.setTgs(selectedTgs);

        return rq;
    }

    public final Period toTimeRange(Date from, Date to) {
        // Converts milliseconds to whole seconds by integer division, so 1,500 ms becomes 1.
        return new Period(new TimeOffset(from.getTime() / 1000L), new TimeOffset(to.getTime() / 1000L));
    }

    public String getKeyword() {
        return keyword;
    }

    public List<EventCategory> getTypes() {
        return types;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }
    public Boolean getFlag() {
        return flag;
    }
    public String getCategory() {
        return category;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public Long getLimit() {
        return limit;
    }

    public String getLimitText() {
        // A null limit shows as an empty field.
        return (limit == null) ? "" : String.valueOf(limit);
    }

    public List<Integer> getTgIds() {
        return tgIds;
    }

    public List<PointType> getStatusList() {
        return statusList;
    }

    public List<Integer> getSelectedTgs() {
        return selectedTgs;
    }

    public boolean isDefault()
    {
        // Dates, types and tgIds are not checked. statusList is compared by size only.
        return isBlank(keyword) && isBlank(category) && isBlank(manufacturer) && isBlank(name) && limit.equals(DEFAULT_LIMIT) &&
                selectedTgs.isEmpty() && !flag &&
                statusList.size() == PointType.values().length;
    }

    public final boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }
}
