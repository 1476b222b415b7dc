package app.api;

import java.io.Serializable;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

/**
 * Time period between a start and an end offset.
 */
public class Period implements Serializable {

    public TimeOffset from;
    public TimeOffset till;

    //region ### CONSTRUCTOR ###

    /**
     * Initializes a new instance of the Period class
     *
     * @param from The start of the {@link Period}.
     * @param till The end of the {@link Period}.
     */
    public Period(TimeOffset from, TimeOffset till) {
        this.from = from;
        this.till = till;
    }
    //endregion

    //region ### PUBLIC ###

    public final PropertyGroup toRequest(RequestFactory rfactory, String name) {
        PropertyGroup result = rfactory.createCall(name);
        // from and till are not null-checked, so a null in either throws a NullPointerException
        // here. Nothing enforces that from comes before till.
        result.addChild(this.from.toRequest(rfactory, "from"));
        result.addChild(this.till.toRequest(rfactory, "till"));

        return result;
    }
    //endregion
}
