/*
 * One remote call: service and operation strings plus the PropertyGroup request body.
 */
package net.garrobex;

import property.PropertyGroup;

public interface Invocation {

    String getService();
    String getOperation();

    PropertyGroup getRequest();

}
