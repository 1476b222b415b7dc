package net.garrobex;

import property.i_2;

/**
 * Supplies the service, operation and request that ServiceInvoker sends together in one call.
 */
public interface Invocation {

    String getService();
    String getOperation();

    i_2 getRequest();

}
