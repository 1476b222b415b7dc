package app.api;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

/**
 * Set of series to be fetched at a given period of time.
 * Each element of {@link SeriesQuery#items} represents a single
 * series to be fetched.
 */
public class SeriesQuery {

    public Period period;
    public Duration step;
    public SeriesItem[] items;

    //region ### CONSTRUCTORS ###

    /**
     * Initializes a new instance of the SeriesQuery class
     *
     * @param period The time span for which the series are to be fetched.
     * @param step   The size of the individual samples within the series.
     * @param items  Details about the series
     */
    public SeriesQuery(Period period, Duration step, SeriesItem... items) {
        // items is the varargs array itself, so a call with no items gives an empty array, not
        // null.
        this.period = period;
        this.step = step;
        this.items = items;
    }
    //endregion

    //region ### PUBLIC ###

    public PropertyGroup toPropertyGroup(RequestFactory rfactory, String name) {
        final PropertyGroup pg = rfactory.createCall(name);

        // period, step and every element of items must be non-null, or this throws a
        // NullPointerException.
        pg.put("period", period.toRequest(rfactory, "period"));

        pg.put("step", step.toRequest(rfactory, "step"));

        // Each item adds another child under the same items key, in array order.
        for (int i = 0; i < items.length; ++i) {
            pg.put("items", items[i].toRequest(rfactory, "items"));
        }

        return pg;
    }
    //endregion
}
