/*
 * Declares the Level enum, whose only constant is NONE.
 */
package app.sync2;

/**
 * How a server's mobile licence expiry is announced; stored as text in the server table column
 * mobile_license_expiry_notification.
 */
public class SyncNotification {

    public enum Level {
        NONE
    }
}
