/*
 * Gathers event filter criteria and writes them into a PropertyGroup that rfactory creates under
 * the given name. period is the only field written without a null check. Every other field is
 * optional: lists are written with one put per element, and enum-like values are sent as their
 * toString text. Point references become nested groups through PointRef.toRequest.
 */
package app.api;

import java.util.List;

import model.EventCategory;
import app.placeholder.PointType;
import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class FilterParams {

    public List<EventCategory> categories;
    public Period period;
    public List<Integer> priorities;
    public List<PointType> pointTypes;
    public List<Integer> targetGroups;
    /**
     * zds, messageRegex and pointRefs have no setter here, so callers assign them directly.
     */
    public List<String> zds;
    public String iessRegex;
    public String messageRegex;
    public List<PointRef> pointRefs;

    //region ### PROPERTIES ###

    /**
     * Sets automatic field 'categories' of type 'FilterParams'
     */
    public final void setCategories(List<EventCategory> categories) {
        this.categories = categories;
    }

    /**
     * Sets automatic field 'iessRegex' of type 'FilterParams'
     */
    public final void setIessRegex(String iessRegex) {
        this.iessRegex = iessRegex;
    }

    /**
     * Sets automatic field 'period' of type 'FilterParams'
     */
    public final void setPeriod(Period period) {
        this.period = period;
    }

    /**
     * Sets automatic field 'priorities' of type 'FilterParams'
     */
    public final void setPriorities(List<Integer> priorities) {
        this.priorities = priorities;
    }

    /**
     * Sets automatic field 'pointTypes' of type 'FilterParams'
     */
    public final void setPointTypes(List<PointType> pointTypes) {
        this.pointTypes = pointTypes;
    }

    /**
     * Sets automatic field 'targetGroups' of type 'FilterParams'
     */
    public final void setTargetGroups(List<Integer> targetGroups) {
        this.targetGroups = targetGroups;
    }
    //endregion

    //region ### PUBLIC ###

    public final PropertyGroup toPropertyGroup(RequestFactory rfactory, String name) {
        PropertyGroup group = rfactory.createCall(name);

        // period must be set before this call. A null period throws NullPointerException here,
        // because toRequest is called on it.
        group.put("period", period.toRequest(rfactory, "period"));

        if (categories != null)
            for (EventCategory category : categories)
                group.put("category", category.toString());

        if (pointTypes != null)
            for (PointType pointType : pointTypes)
                group.put("rt", pointType.toString());

        if (priorities != null)
            for (Integer priority : priorities)
                group.put("priority", priority);

        if (targetGroups != null)
            for (Integer tg : targetGroups)
                group.put("tg", tg);

        if (zds != null)
            for (String zd : zds)
                group.put("zd", zd);

        // iessRegex is skipped when it is null or "". messageRegex below is skipped only when it
        // is null, so an empty messageRegex is still sent as "messageRe".
        if (iessRegex != null && !iessRegex.equals(""))
            group.put("iessRe", iessRegex);

        if (messageRegex != null)
            group.put("messageRe", messageRegex);

        // Each PointRef becomes its own nested group under "pointId", carrying only the parts of
        // that reference that are not null.
        if (pointRefs != null)
            for (PointRef pointRef : pointRefs)
                group.put("pointId", pointRef.toRequest(rfactory, "pointId"));

        return group;
    }
    //endregion
}
