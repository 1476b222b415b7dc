/*
 * Turns a diagram action into a DiagramItem and decides which item listener callback hears about
 * it. Each constant casts the action to its own concrete class in fillItem, so using a constant
 * with another action type throws ClassCastException. open sends POINTS to onItemUpdated, DIAGRAM
 * to onItemOpened and INTERNAL to onItemClosed. fillItem is package-private, so only code in
 * app.diagram fills items, while any caller may open one.
 */
package app.diagram;

import pl.com.tt.eds.wsclient.model.diagram_json.action.AbstractDiagramAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.DiagramAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.InternalAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.PointsAction;

/**
 * What an active area does, named as the actions' types: fills a DiagramItem from its action and
 * opens it through the item listener.
 */
public enum ListFragment {
    /** A list of points (tags). */
    POINTS {
        @Override
        void fillItem(AbstractDiagramAction action, DiagramItem item) {
            item.setTags(((PointsAction) action).getPoints());
        }

        @Override
        public void open(DiagramItemView.ItemListener listener, DiagramItem item) {
            listener.onItemUpdated(item);
        }
    },
    /** Another diagram: id = file, name = source, code = group. */
    DIAGRAM {
        @Override
        void fillItem(AbstractDiagramAction action, DiagramItem item) {
            DiagramAction diagram = (DiagramAction) action;
            item.setId(diagram.getFile());
            item.setName(diagram.getSource());
            item.setCode(diagram.getGroup());
        }

        @Override
        public void open(DiagramItemView.ItemListener listener, DiagramItem item) {
            listener.onItemOpened(item);
        }
    },
    /** A click the server handles: value = area id. */
    INTERNAL {
        @Override
        void fillItem(AbstractDiagramAction action, DiagramItem item) {
            item.setValue(((InternalAction) action).getId());
        }

        @Override
        public void open(DiagramItemView.ItemListener listener, DiagramItem item) {
            listener.onItemClosed(item);
        }
    };

    /**
     * Copies only the fields this constant's action carries into item and leaves its other fields
     * as they were.
     */
    abstract void fillItem(AbstractDiagramAction action, DiagramItem item);

    public abstract void open(DiagramItemView.ItemListener listener, DiagramItem item);
}
