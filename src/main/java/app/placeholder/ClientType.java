package app.placeholder;

/**
 * The kind of client sent with login (its name is the wire value).
 */
public enum ClientType {
    CLIENT_TYPE_MOBILE
}
