/*
 * Hands the free name back through one callback method.
 */
package app.server;

/**
 * Receives the name loadServerName found for a server copy (a name no stored server has yet).
 */
public interface ServerNameCallback {
    void deliverServerName(String name);
}
