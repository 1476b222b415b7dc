/*
 * Each constant keeps one lower-case name, used as both the image name and the display name. Each
 * also selects its own part of GraphicMetadata.
 */
package app.placeholder;

import app.diagram.GraphicMetadata;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

/**
 * Role of an opened diagram (the main one or one opened from it), sent with the diagram requests.
 * Each role has its own image beside the diagram's metadata and its own part of the metadata.
 */
public enum DiagramData {
    DIAGRAM_ROLE_MAIN("main"),
    DIAGRAM_ROLE_WINDOW("window"),
    DIAGRAM_ROLE_SUBWINDOW("subwindow");

    private final String name;

    DiagramData(String name) {
        this.name = name;
    }

    /** Name of the role's image on the graphics server. */
    public String getTrendSource() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** The role's part of the diagram's metadata. */
    public Metadata getMetadata(GraphicMetadata graphic) {
        // Any role other than window and subwindow, so DIAGRAM_ROLE_MAIN, reads the main part; a
        // constant added without a case here would read it too.
        switch (this) {
            case DIAGRAM_ROLE_WINDOW:
                return graphic.getWindow();
            case DIAGRAM_ROLE_SUBWINDOW:
                return graphic.getSubwindow();
            default:
                return graphic.getMain();
        }
    }
}
