/*
 * IOException that wraps a cause; the downloader inspects that cause for timeouts.
 */
package app.error;

import java.io.IOException;

public class ConnectionException extends IOException {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
