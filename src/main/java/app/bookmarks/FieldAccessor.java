/*
 * Static helper that stores a ConnectionController in a ListFragment's connection field.
 */
package app.bookmarks;

import app.base.ConnectionController;

public final class FieldAccessor {
    public static void setValue(ListFragment f, ConnectionController v) {
        f.connection = v;
    }
}
