/*
 * Mutable box of an outer size and four insets, used to compute the space left inside.
 */
package dashboard.widgets;

@SuppressWarnings("unused")
public class ViewBounds {

    public float left;
    public float top;
    public float bottom;
    public float right;
    public float width;
    public float height;

    /**
     * Width 100 with left 10 and right 5 gives 85; the result goes negative when the insets exceed
     * the width.
     */
    public float computeInnerWidth() {
        return width - left - right;
    }

    public float computeInnerHeight() {
        return height - top - bottom;
    }

    public float getWidth() {
        return width;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getRight() {
        return right;
    }

    public float getHeight() {
        return height;
    }

    /**
     * False when either height or width is exactly zero; negative sizes still count as having a
     * size.
     */
    public boolean hasSize() {
        return !(height == 0f || width == 0f);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setHeight(float height) {
        this.height = height;
    }

}
