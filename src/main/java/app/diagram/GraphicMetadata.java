/*
 * Diagram metadata that also carries a bitmap, which is set separately after construction and is
 * null until then.
 */
package app.diagram;

import android.graphics.Bitmap;

import pl.com.tt.eds.wsclient.model.diagram_json.DiagramMetadata;
import pl.com.tt.eds.wsclient.model.diagram_json.History;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

public class GraphicMetadata extends DiagramMetadata {
    public Bitmap bitmap;

    public GraphicMetadata(History history, Metadata mainMetadata, Metadata subwindowMetadata, Metadata windowMetadata) {
        super(history, mainMetadata, subwindowMetadata, windowMetadata);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        // Adds a second line after the superclass text, showing the bitmap's own toString, or null
        // when none is set.
        return super.toString() + "\n" +
                "GraphicMetadata{" +
                "bitmap=" + bitmap +
                '}';
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
