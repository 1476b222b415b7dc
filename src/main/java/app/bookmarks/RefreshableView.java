/*
 * Contract for something that can refresh itself and report whether it is available.
 */
package app.bookmarks;

public interface RefreshableView {

    void refresh();
    boolean isAvailable();

}
