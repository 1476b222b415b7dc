/*
 * Has one constant, the mobile client.
 */
package app.placeholder;

/**
 * Kind of client announced to the server.
 */
public enum ClientType {
    CLIENT_TYPE_MOBILE
}
