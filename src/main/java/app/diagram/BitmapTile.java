/*
 * A tile that holds one rendered bitmap plus an optional background and tracks two viewports.
 * updateViewport records the live position, content size and scale in the current fields and
 * forwards them to the listener. setBitmap later stores a bitmap and copies that viewport into x,
 * y and scale, so getInfo reports the bitmap with the position it was rendered for. The tile owns
 * its bitmaps: replacing or recycling them releases them.
 */
package app.diagram;

import android.graphics.Bitmap;

import app.overlay.Tile;
import app.overlay.TileInfo;
import app.overlay.TileRenderer;
import app.overlay.TileState;
import pl.com.tt.android.edsclient.components.amazingview.StopEvent;

public class BitmapTile implements Tile {
    public int width;
    public int height;
    public int contentWidth;
    public int contentHeight;
    public Bitmap bitmap;
    /**
     * x, y and scale describe the stored bitmap, while the current fields hold the latest
     * viewport; they differ between a viewport change and the next setBitmap.
     */
    public float x, currentX;
    public float y, currentY;
    public float scale, currentScale;
    public boolean visible;
    public Bitmap background;
    /**
     * Called by every updateViewport without a null check, so it must be non-null for the tile to
     * accept viewport updates.
     */
    public final TileListener listener;

    public BitmapTile(int width, int height, Bitmap background, TileListener listener) {
        bitmap = null;
        this.background = null;
        // Starts visible with no bitmap; x, y and scale keep their zero defaults until reset or
        // setBitmap.
        visible = true;
        this.width = width;
        this.height = height;
        this.background = background;
        this.listener = listener;
    }

    public int getBitmapHeight() {
        if (bitmap != null)
            return bitmap.getHeight();
        return 0;
    }

    @Override
    public float[] getScaledSize(float scale) {
        // Uses the tile's declared size, not the bitmap's: a 256 by 128 tile at scale 1.5 gives
        // 384 by 192.
        return new float[]{(float) width * scale, (float) height * scale};
    }

    public int getBitmapWidth() {
        if (bitmap != null)
            return bitmap.getWidth();
        return 0;
    }

    @Override
    public TileInfo getInfo() {
        TileInfo tileInfo = new TileInfo(bitmap, x, y, scale);
        return tileInfo;
    }

    @Override
    public boolean hasBitmap() {
        boolean has;
        if (bitmap != null)
            has = true;
        else
            has = false;
        return has;
    }

    @Override
    public Bitmap getBackground() {
        return background;
    }

    @Override
    public TileState getState() {
        return new GraphicsState();
    }

    @Override
    public void updateViewport(int x, int y, int contentWidth, int contentHeight, float scale, StopEvent stopEvent) {
        currentX = x;
        currentY = y;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        currentScale = scale;
        listener.onViewportChanged(x, y, contentWidth, contentHeight, scale, stopEvent);
    }

    @Override
    public int[] getSize() {
        return new int[]{width, height};
    }

    public float getScale() {
        return scale;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public boolean isVisible() {
        return visible;
    }

    public final void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            // Cleared after recycling so the freed bitmap is never drawn or recycled twice.
            bitmap = null;
        }
    }

    public void reset(Bitmap background, int width, int height) {
        // Returns the tile to the origin at scale 1 for a new size, leaving the stored bitmap and
        // the visibility flag as they are; for example, reset(bg, 800, 600) also sets the content
        // size to 800 by 600.
        x = 0.0F;
        y = 0.0F;
        currentX = 0.0F;
        currentY = 0.0F;
        this.width = width;
        this.height = height;
        contentWidth = width;
        contentHeight = height;
        this.background = background;
        scale = 1.0F;
        currentScale = 1.0F;
    }

    // Replaces the rendered bitmap and snapshots the current viewport it was rendered for.
    public void setBitmap(Bitmap bitmap) {
        // The bitmap held before is recycled, so callers must not reuse it or pass the same object
        // back in.
        releaseBitmap();
        this.bitmap = bitmap;
        // A null argument hides the tile and leaves hasBitmap false.
        visible = bitmap != null;
        x = currentX;
        y = currentY;
        scale = currentScale;
    }

    @Override
    public void recycle() {
        if (background != null) {
            background.recycle();
            background = null;
        }
        releaseBitmap();
    }

    @Override
    public void draw(TileRenderer renderer) {
    }

    @Override
    public void resize(int x, int y) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public interface TileListener {
        void onViewportChanged(int x, int y, int contentWidth, int contentHeight, float scale, StopEvent stopEvent);
    }
}
