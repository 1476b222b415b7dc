/*
 * Describes one series to fetch: a point, an optional shade priority, a function name and its
 * numeric parameters. toRequest writes all of this into a PropertyGroup.
 */
package app.api;

import app.placeholder.ShadePriority;
import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class SeriesItem {

    public PointRef pointId;
    /**
     * Priority
     */
    public ShadePriority shadePriority;
    /**
     * Function to be applied to the given point.
     */
    public String function;
    /**
     * Parameters to be provided to the given function.
     */
    public double[] params;

    public SeriesItem(PointRef pointId, ShadePriority shadePriority, String function, double... params) {
        this.pointId = pointId;
        this.shadePriority = shadePriority;
        this.function = function;
        this.params = params;
    }

    //region ### PUBLIC ###

    public PropertyGroup toRequest(RequestFactory rfactory, String name) {
        final PropertyGroup pg = rfactory.createCall(name);

        // pointId is required here. A null pointId throws NullPointerException, while the other
        // fields are simply skipped when they are null.
        pg.put("pointId", pointId.toRequest(rfactory, "pointId"));

        if (shadePriority != null) {
            pg.put("shadePriority", shadePriority.toString());
        }

        if (function != null) {
            pg.put("function", function);
        }

        if (params != null) {
            // Each parameter is its own "params" put, in array order. For example, params {1.5,
            // 2.0} makes two puts, and a call with no varargs makes none.
            for (double param : params) {
                pg.put("params", param);
            }
        }

        return pg;
    }
    //endregion
}
