/*
 * Abstract drawable shape with integer offsets and float scales, all starting at zero and only
 * read through getters here; subclasses draw with a canvas, matrix and paint.
 */
package app.range;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public abstract class ShapeOverlay {

    public int offsetX = 0;

    public int offsetY = 0;

    public float scaleX = 0f;

    public float scaleY = 0f;

    public abstract void draw(Canvas canvas, Matrix transform, Paint paint);

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
