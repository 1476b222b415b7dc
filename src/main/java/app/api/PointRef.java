package app.api;

import java.io.Serializable;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

/**
 * Reference to a point / signal by <u>Id</u>, by <u>IESS</u>, by <u>IDCS</u> or by <u>ZD</u>.
 */
public class PointRef implements Serializable {

    public Long id;
    public String iess;
    public String idcs;
    public String zd;

    //region ### CONSTRUCTORS ###
    public PointRef() {
        // These assignments match Java's default null values.
        this.id = null;
        this.iess = null;
        this.idcs = null;
        this.zd = null;
    }

    public PointRef(Long id, String iess, String idcs, String zd) {
        this.id = id;
        this.iess = iess;
        this.idcs = idcs;
        this.zd = zd;
    }
    //endregion

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'idcs' of type 'PointRef'
     */
    public final String getIdcs() {
        return idcs;
    }

    /**
     * Gets automatic field 'iess' of type 'PointRef'
     */
    public final String getIess() {
        return iess;
    }

    /**
     * Gets automatic field 'id' of type 'PointRef'
     */
    public final Long getId() {
        return id;
    }

    /**
     * Gets automatic field 'zd' of type 'PointRef'
     */
    public final String getZd() {
        return zd;
    }

    /**
     * Sets automatic field 'idcs' of type 'PointRef'
     */
    public final void setIdcs(String idcs) {
        this.idcs = idcs;
    }

    /**
     * Sets automatic field 'iess' of type 'PointRef'
     */
    public final void setIess(String iess) {
        this.iess = iess;
    }

    /**
     * Sets automatic field 'id' of type 'PointRef'
     */
    public final void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets automatic field 'zd' of type 'PointRef'
     */
    public final void setZd(String zd) {
        this.zd = zd;
    }
    //endregion

    //region ### PUBLIC ###

    @Override
    public int hashCode() {
        // Sums the hashes of the non-null fields, wrapping on overflow, and an all-null ref hashes
        // to 0. Equal refs have field-by-field equal values, so their sums match.
        int result = 0;

        if (id != null)
            result += id.hashCode();

        if (iess != null)
            result += iess.hashCode();

        if (idcs != null)
            result += idcs.hashCode();

        if (zd != null)
            result += zd.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointRef))
            return false;

        PointRef item = (PointRef) obj;

        // true as soon as any field differs
        boolean result = false;

        // A field matches only when both sides are null or both are equal. Once result is true, it
        // stays true.
        if (id != null)
            result |= !id.equals(item.getId());
        else if (item.getId() != null)
            result = true;

        // The !result test only skips the equals call after a mismatch. The else branch can then
        // only set result to true again, never back to false.
        if (iess != null && !result)
            result |= !iess.equals(item.getIess());
        else if (item.getIess() != null)
            result = true;

        if (idcs != null && !result)
            result |= !idcs.equals(item.getIdcs());
        else if (item.getIdcs() != null)
            result = true;

        if (zd != null && !result)
            result |= !zd.equals(item.getZd());
        else if (item.getZd() != null)
            result = true;

        return !result;
    }

    public final PropertyGroup toRequest(RequestFactory rfactory, String name) {
        PropertyGroup group = rfactory.createCall(name);

        // Only non-null fields are sent, with id under the key sid. An all-null ref yields an
        // empty group.
        if (id != null)
            group.put("sid", id);

        if (iess != null)
            group.put("iess", iess);

        if (idcs != null)
            group.put("idcs", idcs);

        if (zd != null)
            group.put("zd", zd);

        return group;
    }
    //endregion
}
