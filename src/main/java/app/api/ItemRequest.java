/*
 * Describes a query for points and writes it into a PropertyGroup that rfactory creates under the
 * given name. Every criterion is optional: toPropertyGroup checks each field for null and writes
 * only the ones present. Lists are written with one put per element, and enum values are sent as
 * their toString text. The period goes in as a nested group under "ts", built by Period.toRequest.
 * The second constructor fills only the type, regex and tg criteria, and the rest stay null.
 */
package app.api;

import java.io.Serializable;
import java.util.List;

import model.ArtdType;
import model.NumberUtils;
import app.placeholder.PointType;
import model.QualityLevel;
import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class ItemRequest implements Serializable {
    public List<Long> sids;
    public String iessRegex;
    public String idcsRegex;
    public String zdRegex;
    public String auxRegex;
    public String descRegex;
    public List<NumberUtils> ars;
    public List<ArtdType> artds;
    public List<Integer> sgs;
    public List<Integer> tgs;
    public List<Integer> aps;
    public List<PointType> pointTypes;
    public Period period;
    public List<QualityLevel> qualities;
    /**
     * stSet, stUnset, dfSet and dfUnset are boxed so that null means "not asked for". A value of 0
     * is still sent.
     */
    public Long stSet;
    public Long stUnset;
    public Long dfSet;
    public Long dfUnset;
    /**
     * null leaves the key out, and true or false is sent as given.
     */
    public Boolean withoutPermission = null;

    //region ### CONSTRUCTORS ###

    public ItemRequest() {
    }

    /**
     * Query by various criteria
     */
    public ItemRequest(List<PointType> pointTypes, String iessRegex, String idcsRegex, String auxRegex, String descRegex, List<Integer> tgs) {
        this.pointTypes = pointTypes;
        this.iessRegex = iessRegex;
        this.idcsRegex = idcsRegex;
        this.auxRegex = auxRegex;
        this.descRegex = descRegex;
        this.tgs = tgs;
    }
    //endregion

    //region ### PROPERTIES ###

    /**
     * Sets automatic field 'auxRegex' of type 'ItemRequest'
     */
    public final void setAuxRegex(String auxRegex) {
        this.auxRegex = auxRegex;
    }

    /**
     * Sets automatic field 'descRegex' of type 'ItemRequest'
     */
    public final void setDescRegex(String descRegex) {
        this.descRegex = descRegex;
    }

    /**
     * Sets automatic field 'dfUnset' of type 'ItemRequest'
     */
    public final void setDfUnset(Long dfUnset) {
        this.dfUnset = dfUnset;
    }

    /**
     * Sets the technological groups ('tgs') whose points are asked for
     */
    public final void setIds(List<Integer> ids) {
        // setIds and setTgs both assign tgs. Whichever is called last decides the list that is
        // sent under "tg".
        this.tgs = ids;
    }

    /**
     * Sets automatic field 'idcsRegex' of type 'ItemRequest'
     */
    public final void setIdcsRegex(String idcsRegex) {
        this.idcsRegex = idcsRegex;
    }

    /**
     * Sets automatic field 'iessRegex' of type 'ItemRequest'
     */
    public final void setIessRegex(String iessRegex) {
        this.iessRegex = iessRegex;
    }

    /**
     * Sets automatic field 'pointTypes' of type 'ItemRequest'
     */
    public final void setPointTypes(List<PointType> pointTypes) {
        this.pointTypes = pointTypes;
    }

    /**
     * Sets automatic field 'stSet' of type 'ItemRequest'
     */
    public final void setStSet(Long stSet) {
        this.stSet = stSet;
    }

    /**
     * Sets automatic field 'tgs' of type 'ItemRequest'
     */
    public final void setTgs(List<Integer> tgs) {
        this.tgs = tgs;
    }

    //endregion

    //region ### PUBLIC ###

    public final PropertyGroup toPropertyGroup(RequestFactory rfactory, String name){
        PropertyGroup group = rfactory.createCall(name);

        // Each source id is sent as its own "sid" entry. An empty list writes nothing, just as
        // null does.
        if (sids != null)
            for (Long item : sids)
                group.put("sid", item);
        // The iess, idcs, desc and aux regexes are skipped when they are null or "". zdRegex is
        // skipped only when it is null, so a zdRegex of "" is still sent as "zdRe".
        if (iessRegex != null && !iessRegex.equals(""))
            group.put("iessRe", iessRegex);
        if (idcsRegex != null && !idcsRegex.equals(""))
            group.put("idcsRe", idcsRegex);
        if (zdRegex != null)
            group.put("zdRe", zdRegex);
        if (descRegex != null && !descRegex.equals(""))
            group.put("descRe", descRegex);
        if (auxRegex != null && !auxRegex.equals(""))
            group.put("auxRe", auxRegex);
        if (pointTypes != null)
            for (PointType item : pointTypes)
                group.put("rt", item.toString());
        // The period uses "ts" both as the entry key and as the name of the nested group.
        if (period != null)
            group.put("ts", period.toRequest(rfactory, "ts"));
        if (qualities != null)
            for (QualityLevel item : qualities)
                group.put("quality", item.toString());
        if (stSet != null)
            group.put("stSet", stSet);
        if (stUnset != null)
            group.put("stUnset", stUnset);
        if (dfSet != null)
            group.put("dfSet", dfSet);
        if (dfUnset != null)
            group.put("dfUnset", dfUnset);
        // ars holds NumberUtils values, and each one's toString text is sent under "ar".
        if (ars != null)
            for (NumberUtils item : ars)
                group.put("ar", item.toString());
        if (artds != null)
            for (ArtdType item : artds)
                group.put("artd", item.toString());
        if (sgs != null)
            for (Integer item : sgs)
                group.put("sg", item);
        // tgs may have been set by the constructor, by setTgs or by setIds.
        if (tgs != null)
            for (Integer item : tgs)
                group.put("tg", item);
        if (aps != null)
            for (Integer item : aps)
                group.put("ap", item);
        if (withoutPermission != null)
            group.put("withoutPermission", withoutPermission);
        // The group is returned for the caller to place in a request. This method keeps no
        // reference to it.
        return group;
    }
    //endregion
}
