package net.garrobex;

import app.webapi.WebApiSettings;

import property.h_2;
import property.i_2;
import property.k_2;

import transport.HttpConnection;

public class RequestFactory {

    public final String endpoint;

    /**
     * In milliseconds, as WebServiceClient stores seconds times 1000 here. Static, so it is shared
     * by every factory and client.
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

    public k_2 createRequest() {
        k_2 envelope = new k_2(110);
        envelope.n = true;
        envelope.m = true;
        return envelope;
    }

    public h_2 createMessage(String name, Object value) {
        h_2 property = new h_2();
        property.e(this.endpoint);
        property.d(name);
        property.g(value);
        return property;
    }

    public i_2 createCall(String name) {
        return new i_2(this.endpoint, name);
    }

    /**
     * Reads the static timeout when the connection is created, so a later change only affects
     * connections made after it.
     */
    public h2.b_2 createConnection(String url) {
        h2.b_2 transport = new HttpConnection(url, getDefaultTimeout());
        transport.d = WebApiSettings.isDebug();
        return transport;
    }

}
