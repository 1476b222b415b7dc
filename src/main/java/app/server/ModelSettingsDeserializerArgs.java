/*
 * Has a single callback, with no result, run after the update.
 */
package app.server;

/**
 * Told when updateServer has stored the server's changes.
 */
public interface ModelSettingsDeserializerArgs {
    void onComplete();
}
