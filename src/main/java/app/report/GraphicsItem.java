/*
 * A list entry for a server graphic that, when bound, opens the graphics screen with the graphic's
 * name and URL under its category. The item's name is the template's path.
 */
package app.report;

import android.content.Context;
import android.content.Intent;

import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.placeholder.DiagramData;

import pl.com.tt.android.edsclient.activity.GraphicsActivity;

public class GraphicsItem extends ListItem {
    
    public final IdentifiedServerInfo graphic;
    public final ServerDto category;
    
    public GraphicsItem(IdentifiedServerInfo template, ServerDto category) {
        super(template.getPath(), ItemType.GRAPHICS);
        this.graphic = template;
        this.category = category;
    }

    @Override
    public void bind(Context context) {
        // Passes null for the fourth argument and requests the main diagram role.
        Intent intent = new GraphicsActivity.GraphicsIntent(context, category, graphic.getName(), graphic.getUrl(), null, DiagramData.DIAGRAM_ROLE_MAIN);
        context.startActivity(intent);
    }
    
    public String getGraphicName() {
        return graphic.getName();
    }
    
}
