/*
 * Returns only a count, not the matching servers themselves.
 */
package app.servers;

/**
 * Receives the result of validateServer: the number of stored servers that the server given
 * matches. ServersPresenter reloads the list whatever the number.
 */
public interface ServerDetailsListener {
    void deliverServerCount(int count);
}
