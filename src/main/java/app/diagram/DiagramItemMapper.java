/*
 * Builds a DiagramItem from an action: the text of the action's type selects a ListFragment, which
 * then fills the item's fields.
 */
package app.diagram;

import pl.com.tt.eds.wsclient.model.diagram_json.action.AbstractDiagramAction;

public final class DiagramItemMapper {

    public static DiagramItem toDiagramItem(AbstractDiagramAction action) {
        DiagramItem diagramItem = new DiagramItem();
        diagramItem.setType(ListFragment.valueOf(action.getType().toString()));
        diagramItem.getType().fillItem(action, diagramItem);
        return diagramItem;
    }

}
