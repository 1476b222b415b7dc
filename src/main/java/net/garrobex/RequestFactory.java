/*
 * Builds the pieces of one web-service call: a ServiceCall envelope with implicitTypes and dotNet
 * set, properties and PropertyGroups tagged with the endpoint string, and an HttpConnection for a
 * URL. The timeout is a static shared by all instances and is read each time a connection is
 * created.
 */
package net.garrobex;

import app.webapi.WebApiSettings;

import net.XmlRequest;

import property.Property;
import property.PropertyGroup;
import property.ServiceCall;

import transport.HttpConnection;

public class RequestFactory {

    public final String endpoint;

    /**
     * Static, so setDefaultTimeout from any caller changes it for every factory;
     * resetDefaultTimeout restores 30000.
     */
    public static int defaultTimeout = 30000;

    public RequestFactory(String endpoint) {
        this.endpoint = endpoint;
    }

    public static int getDefaultTimeout() {
        return defaultTimeout;
    }

    public static void setDefaultTimeout(int value) {
        defaultTimeout = value;
    }

    public static void resetDefaultTimeout() {
        defaultTimeout = 30000;
    }

    public ServiceCall createRequest() {
        ServiceCall envelope = new ServiceCall(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        return envelope;
    }

    public Property createMessage(String name, Object value) {
        Property property = new Property();
        property.setGroup(this.endpoint);
        property.setName(name);
        property.setValue(value);
        return property;
    }

    public PropertyGroup createCall(String name) {
        return new PropertyGroup(this.endpoint, name);
    }

    public XmlRequest createConnection(String url) {
        // The timeout is read at this point, so a later change only affects connections created
        // afterwards.
        XmlRequest transport = new HttpConnection(url, getDefaultTimeout());
        transport.enabled = WebApiSettings.isDebug();
        return transport;
    }

}
