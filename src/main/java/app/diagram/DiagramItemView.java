/*
 * A rectangle overlay at a given position and size that carries one DiagramItem; ItemListener
 * declares callbacks for an item being updated, opened or closed.
 */
package app.diagram;

import app.overlay.RectangleOverlay;

public class DiagramItemView extends RectangleOverlay {

    public DiagramItem item;

    public DiagramItemView(float x, float y, int width, int height, DiagramItem item) {
        super(x, y, width, height);
        this.item = item;
    }

    public DiagramItem getItem() {
        return item;
    }

    public interface ItemListener {
        void onItemUpdated(DiagramItem item);

        void onItemOpened(DiagramItem item);

        void onItemClosed(DiagramItem item);
    }

}
