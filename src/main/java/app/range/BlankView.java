/*
 * A view that draws nothing and sizes itself from its suggested minimum width and height, within
 * the limits given by its parent.
 */
package app.range;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class BlankView extends View {

    /**
     * With AT_MOST the result is the smaller of the two, so a suggested 40 with a limit of 30
     * gives 30; EXACTLY always takes the given size; UNSPECIFIED and unknown modes keep the
     * suggested size.
     */
    public static int measureDimension(int suggestedSize, int measureSpec) {

        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(suggestedSize, size);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = suggestedSize;
        }

        return result;
    }

    public BlankView(Context context) {
        super(context);
    }

    /**
     * Overriding draw rather than onDraw also skips the background and other drawing that
     * View.draw performs.
     */
    @Override
    public void draw(Canvas canvas) {
        // nie rysuj absolutnie nic...
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
}
